/*
 * Pairs a shipping method's id with its name as strings. The no-argument constructor leaves both
 * null until the setters run, and nothing checks either value.
 */
package com.obnerix.au.project.model;

public class ShipMethodModel
{

	private String Ship_Name,Ship_ID;
	
	public ShipMethodModel(){}
	
	public ShipMethodModel(String shipID, String shipName)
	{
		this.Ship_ID = shipID;
		this.Ship_Name = shipName;
	}
	
	public String getShip_ID() {
		return Ship_ID;
	}
	public String getShip_Name() {
		return Ship_Name;
	}
	public void setShip_ID(String shipID) {
		this.Ship_ID = shipID;
	}
	public void setShip_Name(String shipName) {
		this.Ship_Name = shipName;
	}
}
