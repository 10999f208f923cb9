/*
 * Wraps a signed response envelope. validate recomputes an MD5 over the fields and compares it
 * with vercode. getDecryptContent URL-decodes content as UTF-8 and then DES-decrypts it.
 */
package cn.calvavo.bean;

import cn.calvavo.security.DESCoder;
import cn.calvavo.security.MD5;

import com.google.gson.annotations.Expose;

import java.net.URLDecoder;

public class ResponseVo extends JsonVo {

	@Expose
	public String code;
	@Expose
	public String status; // 状态
	@Expose
	public String message;
	@Expose
	public String vercode; // 校验串
	@Expose
	public String time; // 响应时间
	@Expose
	public String content; // 响应内容

	// 校验返回报文的合法性
	public boolean validate() {
		// Null fields are skipped, so null and empty give the same input; content comes before
		// time, and vercode itself is left out.
		StringBuilder md5Data = new StringBuilder();
		if (code != null) {
			md5Data.append(code);
		}
		if (status != null) {
			md5Data.append(status);
		}
		if (message != null) {
			md5Data.append(message);
		}
		if (content != null) {
			md5Data.append(content);
		}
		if (time != null) {
			md5Data.append(time);
		}
		String vcode = MD5.md5(md5Data.toString(), "YOUR_MD5_KEY");
		// Returns false on a null digest or on any mismatch, including a null vercode.
		if ((vcode != null && vcode.equals(this.vercode))) {
			return true;
		} else {
			return false;
		}
	}

	// 获取 DES 解密后的数据
	public String getDecryptContent() {
		String result = null;
		// A null content, or any failure in decoding or decryption, leaves the result null;
		// failures are printed.
		try {
			if (content != null) {
				result = DESCoder.decrypt(URLDecoder.decode(this.content, "utf-8"), "YOUR_DES_KEY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
