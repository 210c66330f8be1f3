/*
 * Factory the host SDK asks for this channel's adapters. Each method returns the process-wide
 * singleton of one adapter type, so repeated calls give the same object.
 */
package com.quicksdk.apiadapter.twppsgoogle;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.IUserAdapter;

/**
 * <b>描述: </b> <br/>
 * 适配器工厂类<br/>
 * 实现了com.quicksdk.apiadapter.IAdapterFactory接口，用于配置获取渠道接口的合适的适配器<br/>
 * <br/>
 */
public class AdapterFactory implements IAdapterFactory {
	@Override
	public IActivityAdapter adtActivity() {
		// Delegates to the holder-based getInstance, so an adapter is not built until it is first
		// requested.
		return ActivityAdapter.getInstance();
	}

	@Override
	public IExtendAdapter adtExtend() {
		return ExtendAdapter.getInstance();
	}

	@Override
	public IPayAdapter adtPay() {
		return PayAdapter.getInstance();
	}

	@Override
	public ISdkAdapter adtSdk() {
		return SdkAdapter.getInstance();
	}

	@Override
	public IUserAdapter adtUser() {
		return UserAdapter.getInstance();
	}
}
