package com.galravia.sdk.tgame;

import com.quicksdk.QuickSdkApplication;

/**
 * <p>
 * 继承QuickSdkApplication，需在AndroidManifest.xml里面application的name属性中指定。
 * </p>
 */
public class MyApplication extends QuickSdkApplication {

}
