package unnamed;

/**
 * The game server's paths; Network.send puts the query after them.
 */
public enum Endpoint {
	/**
	 * Each path begins with '/' and holds no query, which Network.send adds.
	 */
	REGISTER("/register"),
	UPLOAD_SAVE("/upload_save"),
	/** Sends a UserChangeRequest (change user). */
	UPLOAD_RECORD("/change_user"),
	CHANGE_PASSWORD("/change_password"),
	FETCH_USER("/fetch_user"),
	RECORDS_QUERY("/world_records/query"),
	RECORDS_SUBMIT("/world_records/submit"),
	RECORDS_RAW("/world_records/raw");

	private final String path;

	Endpoint (String path) {
		this.path = path;
	}

	public String path () {
		return path;
	}
}
