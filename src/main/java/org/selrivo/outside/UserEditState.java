/*
 * Stores a time string and an edit flag for each of seven days, indexed 0–6; other indices throw
 * ArrayIndexOutOfBoundsException.
 */
package org.selrivo.outside;

public class UserEditState {
	String[] timeState = new String[7];
	boolean [] editState = new boolean[7];
	public UserEditState()
	{
		for(int i = 0; i < 7; i++)
		{
			editState[i] = false;
			timeState[i] = "";
		}
	}
	
	// Empty values leave the stored time unchanged
	public void SetTimeState(int day, String str)
	{
		if(str != null && !str.equals(""))
			timeState[day] = str;
	}

	public String GetTimeState(int day)
	{		
		return timeState[day];
	}
	
	public void SetEditState(int day, boolean bState)
	{
		editState[day] = bState;
	}
	
	public boolean GetEditState(int day)
	{		
		return editState[day];
	}
	
}
