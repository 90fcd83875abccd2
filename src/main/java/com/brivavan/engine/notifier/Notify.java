/*
 * Holds a timed on-screen message whose text carries inline color markers. splitMsg strips the
 * markers, wraps the text into info and records where each color begins. paint draws the lines one
 * character at a time, switching color at those positions. sendNotify makes the object Global's
 * current notice and notifyClose hands over to SimpleGame.nextNotify. The display time counts from
 * construction, not from sendNotify.
 */
package com.brivavan.engine.notifier;

import com.badlogic.gdx.Gdx;
import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.Sys;
import com.brivavan.engine.script.ScFuncLib;
import com.brivavan.engine.script.bean.Msg;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

public abstract class Notify {

	public String[] info;

	protected int[] colorArray;
	protected int[] colorLoc;
	public long notifyStartTime = 0;
	private int time = 2000;

	/**
	 * 该info显示后是否占用所有控制权
	 */
	public boolean blocking = true;

	public Notify() {
		notifyStartTime = System.currentTimeMillis();
	}

	public void setTime(int time) {
		// -1 means no limit: Integer.MAX_VALUE milliseconds is about 24.8 days.
		if (time == -1) {
			this.time = Integer.MAX_VALUE;
		} else
			this.time = time;
	}

	public boolean isTimeout() {
		if (System.currentTimeMillis() - notifyStartTime > time) {
			return true;
		}
		return false;
	}
	
	public void sendNotify() {
		Global.currNotify = this;
	}

	public void paint(Graphics g) {
		// 单行时水平居中，多行时从左侧八分之一处开始
		float msg_x = (info.length == 1) ? (Global.scrWidth - Sys.font.stringWidth(info[0])) / 2.0F
				: Global.scrWidth >> 3;
		// Centres the block vertically: with scrHeight 480 and three 20-pixel lines, drawing
		// starts at y = 210.
		float msg_y = (Global.scrHeight - info.length * Sys.fontHeight) / 2.0F;
		g.setColor2D(colorArray[0]);
		// l counts characters across all lines so it can be matched against colorLoc; paint needs
		// splitMsg to have run and at least one color entry, since colorArray[0] is read first.
		for (int j = 0, l = 0; j < info.length; j++) {
			float x = msg_x;
			for (int i = 0; i < info[j].length(); i++, l++) {
				for (int k = 0; k < colorLoc.length; k++) {
					if (l == colorLoc[k]) {
						g.setColor2D(colorArray[k]);
						break;
					}
				}

				char c = info[j].charAt(i);
				String cc = "" + c;
				// Anchor 20 is the MIDP TOP|LEFT pair.
				g.drawString(cc, x, msg_y, 20);
				x += g.getFont().charWidth(cc.charAt(0));
			}
			msg_y += Sys.fontHeight;
		}
	}

	protected void splitMsg(final String string, int width) {

		String info = ScFuncLib.parseParamInMsg(null, string);
		this.info = getMsgColor(info, width);

		int offsetD = -1;
		for (int i = 0; i < Msg.LABELS.length; i++) {
			// Reading charAt(0) requires the parsed text to be non-empty.
			if (info.charAt(0) == Msg.LABELS[i]) {
				offsetD = 0;
				break;
			}
		}

		if (offsetD == -1) {
			info = "D" + info;
		}

		Gdx.app.debug("cat-engine", info);

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < info.length();) {
			boolean isLabel = false;
			for (int j = 0; j < Msg.LABELS.length; j++) {
				if (info.charAt(i) == Msg.LABELS[j]) { // 如果是标签的话，就移动到下一个
					i += 1;
					isLabel = true;
					break;
				}
			}

			if (!isLabel) { // 如果不是标签的话，则拷贝
				sb.append(info.charAt(i));
				i++;
			}
		}

		int num = 0;
		for (int i = 0; i < info.length(); i++) {
			final char c = info.charAt(i);
			int cId = Msg.getColorId(c);
			if (cId != -1) {
				num++;
			}
		}

		colorArray = new int[num];
		colorLoc = new int[num];

		sb = new StringBuffer();
		// Rebuilds colorArray and colorLoc over info as it now stands, replacing what getMsgColor
		// set; paint reads these.
		for (int i = 0, j = 0; i < info.length(); i++) {
			final char c = info.charAt(i);
			int cId = Msg.getColorId(c);
			if (cId != -1) {
				colorArray[j] = Msg.COLORS[cId];
				colorLoc[j] = i - j;
				j++;
			} else {
				sb.append(c);
			}
		}
	}

	private String[] getMsgColor(String info, int width) {
		int num = 0;
		for (int i = 0; i < info.length(); i++) {
			final char c = info.charAt(i);
			int cId = Msg.getColorId(c);
			if (cId != -1) {
				num++;
			}
		}

		colorArray = new int[num];
		colorLoc = new int[num];

		StringBuffer sb = new StringBuffer();
		for (int i = 0, j = 0; i < info.length(); i++) {
			final char c = info.charAt(i);
			int cId = Msg.getColorId(c);
			if (cId != -1) {
				colorArray[j] = Msg.COLORS[cId];
				// Each location is the marker's index in the marker-free text: markers at raw
				// indexes 2 and 6 give 2 and 5.
				colorLoc[j] = i - j;
				j++;
			} else {
				sb.append(c);
			}
		}
		return Tool.cutString(Sys.font, sb.toString(), width);
	}

	public void notifyClose() {
		SimpleGame.nextNotify();
	}

}
