package com.belvarex.taskdo.cross;

/**
 * Holds a text that can be reset to its initial value
 *
 */
public final class TextBuffer {

	private String initialText;
	private String text;
	
	public TextBuffer(String initialText) {
		// The text starts empty, not as initialText. Only reset() copies the initial text in.
		this.text = "";
		this.initialText = initialText;
	}
	
	/**
	 * This method will reset the text to the initial text
	 */
	public final void reset() {
		// Later changes to initialText are not possible, so reset always restores the constructor
		// value.
		this.text = this.initialText;
	}
	
	/**
	 * This method will return the current state of the text
	 * @return the current text
	 */
	public final String getText() {
		return this.text;
	}
}
