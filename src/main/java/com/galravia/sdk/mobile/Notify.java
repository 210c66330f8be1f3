/*
 * Holds one notification record (id, day, time, text), printed as one underscore-joined line.
 */
package com.galravia.sdk.mobile;

/**
 * 通知类
 * 
 */
public class Notify {
	public int t_id; // ID
	public int t_day;
	public String t_notify_time;
	public String t_content; // 通知内容
	
	public void to_String()
	{
		System.out.println(t_id+"_"+t_day+"_"+t_notify_time+"_"+t_content);
		
	}
	
}
