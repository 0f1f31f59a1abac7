/*
 * Groups two Integer-keyed String maps, share and buy, with a list of Model_item entries. There is
 * only the default constructor, so each field is null until its setter runs.
 */
package com.pridavan.go2.bean;

import java.util.HashMap;
import java.util.List;

public class TempletAll {
	private HashMap<Integer, String> share;
	private HashMap<Integer, String> buy;
	private List<Model_item> all;

	public HashMap<Integer, String> getShare() {
		return share;
	}

	public void setShare(HashMap<Integer, String> share) {
		this.share = share;
	}

	public HashMap<Integer, String> getBuy() {
		return buy;
	}

	public void setBuy(HashMap<Integer, String> buy) {
		this.buy = buy;
	}

	public List<Model_item> getAll() {
		return all;
	}

	public void setAll(List<Model_item> all) {
		this.all = all;
	}

	@Override
	public String toString() {
		return "Temple [share=" + share + ", buy=" + buy + ", all=" + all + "]";
	}

}
