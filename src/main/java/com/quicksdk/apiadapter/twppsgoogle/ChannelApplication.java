package com.quicksdk.apiadapter.twppsgoogle;

import tw.com.mycard.sdk.libs.PSDKApplication;

/**
 * Application类，继承渠道SDK的PSDKApplication<br/>
 */
public class ChannelApplication extends PSDKApplication {
}
