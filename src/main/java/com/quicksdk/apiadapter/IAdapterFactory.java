package com.quicksdk.apiadapter;

/**
 * Hands out the channel's adapters.
 */
public interface IAdapterFactory {
	IActivityAdapter adtActivity();

	IExtendAdapter adtExtend();

	IPayAdapter adtPay();

	ISdkAdapter adtSdk();

	IUserAdapter adtUser();
}
