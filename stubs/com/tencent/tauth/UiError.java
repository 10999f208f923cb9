// Stand-in for the QQ SDK's error value (no registry serves the SDK).
// Only the type exists, for IUiListener.onError; the stand-in never reports an error.
package com.tencent.tauth;

public class UiError {
}
