/*
 * Pairs a state's id with its name. The no-argument constructor leaves both null until set, and
 * the two-argument constructor takes the id before the name.
 */
package com.obnerix.au.project.model;

public class StateModel 
{

	private String State_Name,State_ID;
	
	public StateModel(){}
	
	public StateModel(String stateID, String stateName)
	{
		this.State_ID = stateID;
		this.State_Name = stateName;
	}
	
	public String getState_ID() {
		return State_ID;
	}
	public String getState_Name() {
		return State_Name;
	}
	public void setState_ID(String stateID) {
		this.State_ID = stateID;
	}
	public void setState_Name(String stateName) {
		this.State_Name = stateName;
	}
}
