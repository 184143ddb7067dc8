package unnamed;

/**
 * Told when one of its buttons (a MenuItem) is clicked; source is the button.
 */
public interface Touchable {
	/**
	 * Source is the clicked MenuItem; implementations compare it by identity.
	 */
	void onClick(Renderer r, Object source);
}
