/*
 * Combines two roles: static calls to user-account endpoints through Network.send, and an instance
 * that draws a timed translucent message panel near the bottom of the screen. The network calls
 * build a query of "users" followed by &-joined parameters whose values encodeParam
 * percent-encodes. Replies are parsed into Thrift structs via ResponseParser, and parse failures
 * are turned into UserException. The panel is sized at construction from the wrapped text and
 * starts its timer on its first render.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class UserDialog {
	private static Font2 panelStyle;
	private Vector lines;
	private int x;
	private int y;
	private int dialogWidth;
	private int dialogHeight;
	private long expireTime;
	private int displayTime;

	public UserDialog () {
	}

	public static UserResponse registerUser (String name, Os platform, String country, String oldUserId) throws UserException {
		// Guarantees the old_password parameter is never empty.
		if (oldUserId == null || oldUserId.equals(""))
			oldUserId = "xxx";
		byte[] response = Network.send(null, Endpoint.REGISTER.path(), new StringBuffer()
				.append("users").append('&')
				.append("name=").append(encodeParam(name)).append('&')
				.append("os=").append(platform.getName()).append('&')
				.append("country=").append(encodeParam(country)).append('&')
				.append("old_password=").append(encodeParam(oldUserId)));
		try {
			UserResponse userInfo = new UserResponse();
			new ResponseParser().parseInto(userInfo, response);
			return userInfo;
		} catch (ThriftException e) {
			// Parse errors lose their detail and surface only as UserException.
			throw new UserException();
		}
	}

	public static UserResponse uploadSaveData (GetUserRequest saveData) throws UserException {
		byte[] encoded;
		try {
			encoded = new RequestEncoder().encode(saveData);
		} catch (ThriftException e) {
			throw new UserException();
		}
		byte[] response = Network.send(encoded, Endpoint.UPLOAD_SAVE.path(), new StringBuffer()
				.append("users"));
		try {
			UserResponse userInfo = new UserResponse();
			new ResponseParser().parseInto(userInfo, response);
			return userInfo;
		} catch (Exception ex) {
			throw new UserException();
		}
	}

	public static void changeUser (UserChangeRequest request) throws UserException {
		byte[] encoded;
		try {
			encoded = new RequestEncoder().encode(request);
		} catch (ThriftException ex) {
			throw new UserException();
		}
		// The reply is not read, so server-side errors go unnoticed here.
		Network.send(encoded, Endpoint.UPLOAD_RECORD.path(), new StringBuffer()
				.append("users"));
	}

	/**
	 * The current password goes in the query, and newPassword is sent as the request body. No
	 * reply is read and no exception is declared.
	 */
	public static void changePassword (String password, byte[] newPassword) {
		Network.send(newPassword, Endpoint.CHANGE_PASSWORD.path(), new StringBuffer()
				.append("users").append('&')
				.append("password=").append(encodeParam(password)));
	}

	private static String encodeParam (String value) {
		// String.valueOf turns null into the text "null", so a null value is sent as that word.
		String text = String.valueOf(value);
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking maps bytes to 0..255, so both hex lookups stay in range.
			int c = bytes[i] & 0xFF;
			// Letters, digits and - _ . * pass through. Every other byte becomes %XX, so a space
			// becomes %20 and é (UTF-8 C3 A9) becomes %C3%A9.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '*') {
				sb.append((char) c);
			} else {
				sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0x0F));
			}
		}
		return sb.toString();
	}

	public static UserCommandsResponse fetchUserData (String password) throws UserException {
		byte[] response = Network.send(null, Endpoint.FETCH_USER.path(), new StringBuffer()
				.append("users").append('&')
				.append("password=").append(encodeParam(password)));
		// An empty reply yields an empty UserCommandsResponse rather than an error.
		if (response.length == 0) {
			return new UserCommandsResponse();
		}
		try {
			UserCommandsResponse commands = new UserCommandsResponse();
			new ResponseParser().parseInto(commands, response);
			return commands;
		} catch (Exception e) {
			throw new UserException();
		}
	}

	public UserDialog (Renderer renderer, String text, int displayTime) {
		this.displayTime = displayTime;
		// panelStyle is static, so it is created once and shared by every panel.
		if (panelStyle == null) {
			panelStyle = new Font2();
			panelStyle.setColor(0);
			panelStyle.setAlpha(119);
		}
		// Leaves a margin of width/20 on each side: a 240-pixel screen gives 216, and text wraps
		// at 196 for 10 pixels of padding.
		dialogWidth = (renderer.getWidth() - ((renderer.getWidth() / 20) << 1));
		lines = renderer.wrapText(text, dialogWidth - 20, 0, '\n');
		dialogHeight = 20 + (lines.size() * Font2.getLineHeight());
		x = (renderer.getWidth() - dialogWidth) / 2;
		// Sits above the bottom eighth of the screen. With height 320, the panel's bottom edge is
		// at 280.
		y = renderer.getHeight() - (renderer.getHeight() / 8) - dialogHeight;
	}

	public boolean isExpired () {
		// Stays false until render has started the timer, so an undrawn panel never expires.
		if (expireTime != 0 && expireTime < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	public void render (GraphicsWrapper graphics) {
		// The first render starts the display period. After it ends, render draws nothing.
		if (expireTime == 0)
			expireTime = System.currentTimeMillis() + displayTime;
		if (expireTime > System.currentTimeMillis()) {
			graphics.saveClip();
			// The shared style is reset before each rectangle: a fill at alpha 170, then an opaque
			// outline inset by one pixel.
			panelStyle.setColor(0);
			panelStyle.setAlpha(170);
			panelStyle.setStyle(1);
			graphics.drawRect(x, y, dialogWidth, dialogHeight, panelStyle);
			panelStyle.setColor(0xEEEEEE);
			panelStyle.setAlpha(255);
			panelStyle.setStyle(2);
			graphics.drawRect(x + 1, y + 1, dialogWidth - 3, dialogHeight - 3, panelStyle);
			// With a bottom anchor, the first line's top sits 10 pixels below the panel top.
			int currentY = y + 10 + Font2.getLineHeight();
			for (int i = 0; i < lines.size(); i++) {
				// Centred on the full graphics width, which matches the panel because the panel is
				// itself horizontally centred.
				graphics.drawText(lines.elementAt(i).toString(), graphics.getWidth() >> 1, currentY, 0xEEEEEE, Graphics.HCENTER | Graphics.BOTTOM);
				currentY += Font2.getLineHeight();
			}
			graphics.restoreClip();
		}
	}
}
