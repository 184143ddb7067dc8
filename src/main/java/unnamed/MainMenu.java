package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the engine on a full-screen canvas with the main menu, and shows the dialogs
 * the game asks for by number (100 the player's name, 102 tuning info, 105 after a car purchase).
 * unnamed.Command and unnamed.Screen hide the lcdui types of the same name, so those are written
 * in full here.
 */
public final class MainMenu extends MIDlet implements CommandListener {
	public static MainMenu instance;
	private Screen2 screen;
	private GameEngine engine;
	private GameState gameState;

	protected final void startApp() {
		// startApp runs again after pauseApp. The engine already exists then, so it is only
		// resumed and the canvas shown again, never rebuilt.
		if (engine != null) {
			engine.resume();
			Display.getDisplay(this).setCurrent(screen);
			return;
		}
		Screen2 canvas = new Screen2();
		// This must come before setScreen, because build is where gameState is made.
		build(canvas, canvas.getWidth(), canvas.getHeight());
		gameState.setScreen(new MainMenuScreen(), true);
		Display.getDisplay(this).setCurrent(screen);
		// The engine's thread starts last, once the first screen is set and the canvas is current.
		engine.start();
	}

	/**
	 * Makes this the running MIDlet: an engine of width x height drawing on screen, with the game
	 * state as its scene. The engine's thread is not started here.
	 */
	final void build(Screen2 screen, int width, int height) {
		// Set first so that getVersion and vibrate see this MIDlet from now on.
		instance = this;
		this.screen = screen;
		engine = new GameEngine(screen, width, height);
		gameState = new GameState(engine);
		engine.setScene(gameState);
	}

	protected final void pauseApp() {
		engine.pause();
	}

	protected final void destroyApp(boolean unconditional) {
		engine.stop();
		notifyDestroyed();
	}

	public final GameState getGameState() {
		return gameState;
	}

	/** 100 asks for the player's name and sends it to the game server; 102 and 105 show a text. */
	public final void showDialog(int id) {
		Display display = Display.getDisplay(this);
		if (id == 100) {
			TextBox box = new TextBox(Text.get("TXT_CHANGE_NAME_BIG"), gameState.getPlayerName(), 32, TextField.ANY);
			box.addCommand(new javax.microedition.lcdui.Command(Text.get("TXT_OK"), javax.microedition.lcdui.Command.OK, 1));
			box.addCommand(new javax.microedition.lcdui.Command(Text.get("TXT_CANCEL"), javax.microedition.lcdui.Command.CANCEL, 2));
			box.setCommandListener(this);
			display.setCurrent(box);
		} else if (id == 102) {
			// Dismissing the alert returns to the game canvas.
			display.setCurrent(new Alert(Text.get("TXT_INFO"), Text.get("TXT_TUNING_INFO_1A"), null, null), screen);
		} else if (id == 105) {
			display.setCurrent(new Alert(Text.get("TXT_BUY_CAR"), Text.get("TXT_CAR_BOUGHT"), null, null), screen);
		}
	}

	/**
	 * The name box's OK keeps a non-empty name and sends it on a thread of its own, as that waits
	 * for the server; OK and Cancel both return to the game.
	 */
	public final void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
		// The name box is the only displayable with this listener, so d is always a TextBox.
		final String name = ((TextBox) d).getString();
		// Cancel, or OK on an empty name, leaves the stored name unchanged.
		if (c.getCommandType() == javax.microedition.lcdui.Command.OK && name.length() > 0) {
			gameState.setPlayerName(name);
			new Thread() {
				public void run() {
					sendName(name);
				}
			}.start();
		}
		Display.getDisplay(this).setCurrent(screen);
	}

	/**
	 * Registers the player on the game server (no account yet) or changes the account's name.
	 */
	private void sendName(String name) {
		try {
			String password = gameState.getPassword();
			// With no password there is no account yet. Registering stores the password it
			// returns, so later names go through changeUser.
			if (password == null) {
				String locale = System.getProperty("microedition.locale");
				// "en-US" gives "US"; a locale without a country gives "".
				String country = locale == null || locale.indexOf('-') < 0 ? "" : locale.substring(locale.indexOf('-') + 1);
				gameState.setPassword(UserDialog.registerUser(name, Os.J2ME, country, null).getPassword());
			} else {
				UserDialog.changeUser(new UserChangeRequest(password).setName(name));
			}
		} catch (UserException e) {
			gameState.showMessage(Text.get("TXT_SERVER_ERR"));
		}
	}

	/** The MIDlet-Version of the descriptor, or "1.0" when started without one. */
	public static String getVersion() {
		// instance stays null until build runs.
		String version = instance == null ? null : instance.getAppProperty("MIDlet-Version");
		return version == null ? "1.0" : version;
	}

	/** Reports an error that ended or interrupted the engine's work. */
	public static void showError(String where, Throwable t) {
		System.err.println(where + ": " + t);
		t.printStackTrace();
	}

	public final void openBrowser(String url) {
		try {
			platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			showError("openBrowser", e);
		}
	}

	/** Vibrates for ms milliseconds when the vibration setting is on. */
	public static void vibrate(long ms) {
		if (Settings.isVibration() && instance != null) {
			// The platform takes an int, so ms is narrowed here.
			Display.getDisplay(instance).vibrate((int) ms);
		}
	}
}
