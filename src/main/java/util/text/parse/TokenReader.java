package util.text.parse;

/**
 * Splits a line at a delimiter; each nextToken call returns the next piece.
 */
public final class TokenReader {
	private String text;
	private String delimiter;
	private int position;

	public TokenReader(String text, String delimiter) {
		this.text = text;
		this.delimiter = delimiter;
	}

	/**
	 * Past the last token substring throws StringIndexOutOfBoundsException.
	 */
	public String nextToken() {
		int end = text.indexOf(delimiter, position);

		if (end < 0) {
			end = text.length();
		}

		String token = text.substring(position, end);
		position = end + delimiter.length();

		return token;
	}
}
