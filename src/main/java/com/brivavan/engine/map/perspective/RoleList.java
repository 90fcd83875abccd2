package com.brivavan.engine.map.perspective;

import com.brivavan.engine.map.sprite.Role;

/**
 * The map's roles, linked through Role.next from start. A removed role keeps its next, so a walk
 * over the list may remove the current role and go on with r.next.
 */
public class RoleList {
	public Role start;

	/** Appends r. */
	public void add(Role r) {
		r.next = null;
		if (start == null) {
			start = r;
			return;
		}
		Role t = start;
		while (t.next != null) {
			t = t.next;
		}
		t.next = r;
	}

	/** Unlinks r; nothing happens if r is not in the list. */
	public void remove(Role r) {
		if (start == r) {
			start = r.next;
			return;
		}
		for (Role t = start; t != null; t = t.next) {
			if (t.next == r) {
				t.next = r.next;
				return;
			}
		}
	}
}
