/*
 * Callbacks a component receives when it is shown or hidden.
 */
package unnamed;

public interface StateListener {
	public abstract void onShow ();

	public abstract void onHide ();
}
