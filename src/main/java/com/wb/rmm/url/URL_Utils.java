/*
 * Holds the backend endpoint addresses as static strings, each made by appending a relative path
 * to one base URL. The base is read once from the rmm.backend system property, with a built-in
 * default, and every other field is concatenated from it when the class is first initialized.
 */
package com.wb.rmm.url;

/**
 * The fields are public and not final, so callers can overwrite them; reassigning URL after
 * initialization does not change the endpoint strings already built, which keep the base that was
 * current then.
 */
public class URL_Utils {

	 /**
	  * The trailing slash added here is why every path below is written without a leading one;
	  * with the property set to a base B, REGISTER becomes B + "/mobile/captcha". Set the property
	  * before anything touches this class, since static initialization reads it only once.
	  */
	 public static String URL = System.getProperty("rmm.backend", "http://api.beautyservice.example") + "/";

	
	 	/**注册与登录*/
	 public static String REGISTER = URL+"mobile/captcha";
	 /**
	  * Every endpoint must stay declared after URL; a field placed above it would be built while
	  * URL is still null and get the text "null" as its prefix.
	  */
	 public static String USERLODING = URL+"user/login";
	 
		
	 	/**添加常用地址*/
	 public static String ADD_COMMONADDRESS = URL+"address/create";
	 	/*获取地址列表*/
	 public static  String COMMONADDRESS_LIST = URL+"address/user-address-list";
	 	/*获取地址详细信息*/
	 public static String COMMONADDRESS_INFO = URL+"address/user-address-info";
	 	/*编辑地址信息*/
	 public static String COMMONADDRESS_UPDATA = URL+"address/update";
	 	/*删除地址*/
	 public static String COMMONADDRESS_DELETE = URL+"address/delete";
	 	
	 	/* 上传头像*/
	 public static String POST_PHOTO = URL+"user/upload-avatar";
	 	
	 	/*可用城市选择*/
	 public static String USABLE_CITY = URL+"address/get-cities";
	 	
	 	
	 	/*商品服务列表*/
	 public static String PRODUCTLIST = URL+"product/base-list"; 
	 	
	 	/*商品套餐*/
	 public static String GOODS_COMBO = URL+"product/info"; 
	 	
	 	/*预约时获取技师列表*/
	 public static String TECHNICIAN_LIST = URL+"appointment/datetime-beauticians";
	 	
	 	/*技师详情*/
	 public static String TECHNICIAN_INFO = URL+"beautician/detail";
	 	
	 	/*优惠券列表*/
	 public static String COUPON_LIST = URL+"user/coupon-list";
	 	
	 	/*技师评价*/
	 public static String EVALUATE_TECHNICIAN = URL+"order/comment";
	 	
	 	
	 	
	 	
	 	
	 /**购物车*/
	    /*添加到购物车*/
	 public static String ADDSHOPCAR = URL+"cart/add";
	    /*更新购物车*/
	 public static String UPDATESHOPCAR = URL+"cart/update";
	    /*读取购物车列表*/
	 public static String GETSHOPCARLIST = URL+"cart/list";
	    /*删除购物车商品*/
	 public static String DELSHOP = URL+"cart/delete";
	 
	 
	 
	 
	 	/*查看更多评论*/
	 public static String MORECOMMENT = URL+"beautician/reviews-list";
	 	
	 	
	 	/*阿里支付*/
	 public static String AL_PAY = URL+"alipay/notifyurl";
	 	
	 	
	 	
	 /*订单列表*/
	 public static String ORDER_LIST = URL+"order/user-order-list";
	 
	 /*获取预约时间*/
	 public static String GETAPPOINTMENTTIME = URL+"appointment/schedule";
	 	/*获取可更改位置的时间*/
	 public static String APPOINTMENGET_UPDATE_ORDER_APPOINTMENT_SCHEDULE = URL+"appointment/get-update-order-appointment-schedule";
	 
	 /*订单详情*/
	  public static String ORDER_INFO = URL+"order/detail";
	  
	  /*删除订单*/
	  public static String ORDER_DELETE= URL+"order/cancel-order";
	  

	 /* 下单*/
	 public static String CREATE_ORDER = URL+"order/create";

	 /* 收货地址*/
	 public static String GETDEFAUTADDRESS = URL+"address/user-used-address";
	 
	 
	 /* 我喜欢的技师*/
	 public static String MYTECHNICAN_lIST = URL+"beautician/user-beautician-list";
	 
	 	
	 	/* 全部商品*/
	 public static String ALLPRODUCT_LIST = URL+"product/list";
	 	
	 	/*技师获得可服务时间*/
	 public static String ARTIFICER_DATETIME = URL+"appointment/get-update-order-schedule";
	 	
	 	
	 	/*修改预约时间*/
	 public static String APPOINTMENT_GET_BEAUTICIAN_SCHEDULE = URL+"appointment/get-beautician-schedule";
	 
	    /*修改服务时间*/
	  public static String UPDATESERVETIME = URL+"order/update-order-service-time";
	 
	    /*提货卡兑换优惠券*/
	 public static String CDKEY_TURN_COUPON = URL+"user/gift-card-to-coupon";
	 	
	 	/*支付*/
	 public static String PRESENT_PAY = URL+"order/paided-order";
	 
	 
	 	
}
