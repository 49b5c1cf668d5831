/*
 * Holds shared constants: cache folder names, integer result codes, a first-start name and key,
 * and server paths. Callers append these paths to the app_host string resource to build request
 * URLs, as ZiXunDetailActivity does with GETBOLGI and FRONT.
 */
package com.lanvebex.client98fd4198f8c5db43.util;

public class Constant {
	public static final String CACHEFILENAME="/tanyangshangmao";
	/**
	 * Derived from CACHEFILENAME, giving "/tanyangshangmao/image", so changing CACHEFILENAME also
	 * moves the image cache.
	 */
	public static final String IMAGECACHENAME=CACHEFILENAME.concat("/image");
	/**
	 * NET_FAILED, SUCCESS and TIME_OUT are the distinct codes 2, 1 and 3. Any new code must not
	 * reuse these values.
	 */
	public static final int NET_FAILED = 2;

	public static final String REGISTER = "/app_api/register.htm";
	/**
	 * Bare prefix with a trailing slash. A link such as "x.htm" appended to host plus FRONT yields
	 * host + "/app_api/x.htm".
	 */
	public static final String FRONT = "/app_api/";
	public static final String LOGIN = "/app_api/login.htm";
	public static final int SUCCESS = 1;
	public static final int TIME_OUT = 3;
	
	/**
	 * 首次启动相关
	 */
	public final static String FIRST_START_CACHE_NAME = "first_start";
	public final static String FIRST_START = "is_first_start";


		/**
		 * Unlike the /app_api/ paths, these two names have neither a leading slash nor a folder,
		 * so whatever they are joined to must supply both.
		 */
		public static final String URL_GET_PUSHMESSAGE = "GETPushMessageHistory.json";
		public static final String URL_POST_ON_LINE = "AppUserOnLine.json";

		//错误
		public static final String FAILED = "error";
		//singing
		public static final String SINGING = "/app_api/singing.htm";
		//GetSignRecord
		public static final  String GETSIGNRECORD="/app_api/GetSignRecord.htm";
		//mycenter
		public static final String MYCENTER="/app_api/mycenter.htm";
		//getbranchl
		public static final String  GETBRANCHL="/app_api/getbranchl.htm";
		//GETBOLGL
		public static final String GETBOLGL="/app_api/getbolgl.htm";
		public static final String  GETABOUTUS="/app_api/getAboutUs.htm";
		public static final String  LEAVE="/app_api/leave.htm";
		public static final String  CREATELEAVE="/app_api/createleave.htm";
		public static final String  ADDRESSL="/app_api/addressl.htm";
		public static final String  CREATEADDRESS="/app_api/createAddress.htm";
		public static final String  DELETEADDRESS="/app_api/deleteAddress.htm";

		public static final String  SETDEFAULT="/app_api/setDefault.htm";
		public static final String  GETGOODL="/app_api/getgoodl.htm";
		public static final String  GETGOODT="/app_api/getgoodt.htm";
		//getBOLGI
	public static final String GETBOLGI="/app_api/getbolgi.htm";
	//getbolgc
	public static final String  GETBOLGC="/app_api/getbolgc.htm";
	public static final String  GETGOODI="/app_api/getgoodi.htm";
	public static final String  PUTCART="/app_api/putcart.htm";
	public static final String  GETSHOPCART="/app_api/getshopcart.htm";
	public static final String  UPDATEGOODNUM="/app_api/updateGoodNum.htm";
	//shopCartNum
	public static final String  SHOPCARTNUM="/app_api/shopCartNum.htm";
	//DELETESHOP
	public static final String  DELETESHOP="/app_api/deleteShop.htm";
	//orderConfim
	public static final String  ORDERCOFIRM="/app_api/orderCofirm.htm";
	public static final String  MYORDER="/app_api/myorder.htm";
	public static final String  QUXIAOORDER="/app_api/quxiaoOrder.htm";
	public static final String  SAVEORDER="/app_api/saveOrder.htm";
	public static final String  GETIAMGE="/app_api/getimage.htm";
	public static final String  GETGOODP="/app_api/getgoodp.htm";
	public static final String  SHOUHUO="/app_api/shouhuo.htm";
	//getAlbumL
	public static final String  GETALBUML="/app_api/getalbuml.htm";
	public static final String  GETALBUMI="/app_api/getalbumi.htm";
	public static final String  GETGOODC="/app_api/getgoodc.htm";

  }
