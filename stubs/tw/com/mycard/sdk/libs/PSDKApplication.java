// Stand-in for the billing SDK's Application base class (the SDK is not available here): a plain
// Application.
package tw.com.mycard.sdk.libs;

import android.app.Application;

public class PSDKApplication extends Application {
}
