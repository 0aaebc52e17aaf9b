package com.lanvaria.testapp511964.bean;

import java.util.List;

/**
 * Wrapper whose payload is a list of messages held in data.
 */
public class MessageList {
	
	/**
	 * Null until set; given to MessageAdapter.mData, a null list shows as zero rows.
	 */
	private List<Message> data;

	public List<Message> getData() {
		return data;
	}

	public void setData(List<Message> data) {
		this.data = data;
	}

	/**
	 * A message: its title, time and content.
	 */
	public static class Message {

		private String title;

		/**
		 * Kept as the received string and shown by MessageAdapter without formatting.
		 */
		private String time;

		private String content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}

}
