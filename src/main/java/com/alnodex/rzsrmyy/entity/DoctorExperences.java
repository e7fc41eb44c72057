package com.alnodex.rzsrmyy.entity;

/**
 * A patient's experience with a doctor, as /consult/shareList returns it: name is the disease; good and bad count the votes; isVoted 0 means a vote may still be cast.
 */
public class DoctorExperences {

	private String id;
	private String name;
	private long time;
	private String content;
	/**
	 * good and bad are separate vote totals, each counted on its own.
	 */
	private int good;
	private int bad;
	/**
	 * 0 means this user may still vote on the experience.
	 */
	private int isVoted;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public int getBad() {
		return bad;
	}

	public void setBad(int bad) {
		this.bad = bad;
	}

	public int getIsVoted() {
		return isVoted;
	}

	public void setIsVoted(int isVoted) {
		this.isVoted = isVoted;
	}
}
