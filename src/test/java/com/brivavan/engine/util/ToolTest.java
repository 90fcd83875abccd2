/*
 * Checks that Tool.cutString and Tool.cutToken cut text into lines no wider than the limit,
 * measured with a font where each character is 10 wide.
 */
package com.brivavan.engine.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import com.brivavan.j2me.lcdui.Font;

public class ToolTest {
	@Test
	public void cutLinesFitTheWidth() {
		Font f = new Font(10) {
			@Override
			public float stringWidth(String s) {
				return s.length() * 10;
			}
		};
		assertArrayEquals(new String[] { "abc", "def", "g" }, Tool.cutString(f, "abcdefg", 30));
		assertArrayEquals(new String[] { "ab cd", "efghij", "k" }, Tool.cutToken(f, "ab cd efghij k", 50, " "));
		f.splitWidth = -10;
		assertArrayEquals(new String[] { "abc", "def", "g" }, Tool.cutString(f, "abcdefg", 40));
	}
}
