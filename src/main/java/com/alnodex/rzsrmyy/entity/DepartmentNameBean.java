package com.alnodex.rzsrmyy.entity;

/**
 * A department of the hospital, as /appointment/departmentNames returns it; its id is sent as the office filter of the doctor list.
 */
public class DepartmentNameBean {

	/**
	 * The id that is sent. office_name is only for display.
	 */
	private String office_id;
	private String office_name;

	public String getOffice_id() {
		return office_id;
	}

	public void setOffice_id(String office_id) {
		this.office_id = office_id;
	}

	public String getOffice_name() {
		return office_name;
	}

	public void setOffice_name(String office_name) {
		this.office_name = office_name;
	}
}
