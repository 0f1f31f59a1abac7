/*
 * Bundles a list of Ranking entries with three maximum values, readMax, shareMax and dissMax, in a
 * mutable holder without parcel or serialization support.
 */
package com.pridavan.go2.bean;

import java.util.List;

public class RankingEntity {
	private int readMax;
	private int shareMax;
	private int dissMax; 
	private List<Ranking> rankings;

	/**
	 * Leaves the list null and the maxima at 0 until the setters run.
	 */
	public RankingEntity() {
		super();
	}

	/**
	 * Stores the given list by reference, so later changes to it show through getRankings.
	 */
	public RankingEntity(int readMax, int shareMax, int dissMax,
			List<Ranking> rankings) {
		super();
		this.readMax = readMax;
		this.shareMax = shareMax;
		this.dissMax = dissMax;
		this.rankings = rankings;
	}

	public int getReadMax() {
		return readMax;
	}

	public void setReadMax(int readMax) {
		this.readMax = readMax;
	}

	public int getShareMax() {
		return shareMax;
	}

	public void setShareMax(int shareMax) {
		this.shareMax = shareMax;
	}

	public int getDissMax() {
		return dissMax;
	}

	public void setDissMax(int dissMax) {
		this.dissMax = dissMax;
	}

	public List<Ranking> getRankings() {
		return rankings;
	}

	public void setRankings(List<Ranking> rankings) {
		this.rankings = rankings;
	}

	@Override
	public String toString() {
		return "RankingEntity [readMax=" + readMax + ", shareMax=" + shareMax
				+ ", dissMax=" + dissMax + ", rankings=" + rankings + "]";
	}

}
