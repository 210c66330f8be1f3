// Stand-in for the speech cloud's contact reader (the speech cloud is not available here): only its
// callback type.
package com.iflytek.cloud.util;

public class ContactManager {

	public interface ContactListener {
		void onContactQueryFinish(String contactInfos, boolean changeFlag);
	}
}
