package com.jalberel.enong.bean;

public class RealUserInfo {

	/** 姓名 */
	public String rname;
	/** 地址 */
	public String locaddress;
	/** 种植面积 */
	public int areanum;
	/** 主要种植品种 */
	public String plant;
	/** 用户头像*/
	public String uhead;
	public String uname;
	/**身份证头像*/
	private String cardpicurls;
	/**类型：0待审核1已审核*/
	public int realstatus;
	/**省市区**/
	public String loccity;
	/**手机*/
	public String mobile;
	
    //收货信息
	/** 收货人名称 */
	public String postname;
	/** 收货人电话 */
	public String postmobile;
	/** 收货人地址 */
	public String postaddress;
	/** 联系方式邮编 */
	public String postnum;
	/**性别 0男 1女*/
	public String sex;
	/**
	 * cardpicurls is the only field behind accessors; all others are public. areanum and
	 * realstatus read 0 until set.
	 */
	public String getCardpicurls() {
		return cardpicurls;
	}

	public void setCardpicurls(String cardpicurls) {
		this.cardpicurls = cardpicurls;
	}
}
