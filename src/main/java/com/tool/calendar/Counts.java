/*
 * Holds two counters, tasks and alarms, set by the constructor and read or replaced through plain
 * getters and setters.
 */
package com.tool.calendar;

public class Counts {
	
	private int count_tasks=0;
	private int count_alarms=0;
	
	public Counts(int t, int a){
		count_tasks =t ;
		count_alarms =a;
		
	}
	public int getCount_tasks() {
		return count_tasks;
	}
	public void setCount_tasks(int count_tasks) {
		this.count_tasks = count_tasks;
	}
	public int getCount_alarms() {
		return count_alarms;
	}
	public void setCount_alarms(int count_alarms) {
		this.count_alarms = count_alarms;
	}
	

}
