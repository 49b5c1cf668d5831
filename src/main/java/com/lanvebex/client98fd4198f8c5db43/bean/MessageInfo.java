/*
 * Holds a nickname, a question, an answer and two time strings.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

public class MessageInfo {
	public String nickname;
	public String quizTime;
	public String question;
	public String rejoinTime;
	public String answer;
}
