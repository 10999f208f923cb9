// Stand-in for the QQ SDK's sign-in token (no registry serves the SDK).
// Tencent.getQQToken() hands it to UserInfo; it holds nothing, since the stand-in signs in as one
// fixed stand-in QQ account only, and it checks nothing.
package com.tencent.connect.auth;

public class QQToken {
}
