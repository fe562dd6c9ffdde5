/*
 * Endpoint URLs for the order-list plugin, each made by appending a path to Api.BaseUrl. Interface
 * fields are implicitly static and final, so each value is fixed once when the interface is
 * initialized. Here ExtraPayActivity uses URL_SHOW_IS_QUOTA for pay options, URL_PAY_EXTRAPAY for
 * WeChat and Alipay, and URL_PAY_EXTRA_COSTS for balance payment.
 */
package sybeto.huozhu.plugin_orderlist;

import sybeto.huozhu.core.net.Api;

interface OrderListApi {
    String URL_ADDROUTE = Api.BaseUrl+"routeAdd";
    String URL_PAY_ORDERPAY = Api.BaseUrl+"orderPay";
    String URL_ORDERINFO = Api.BaseUrl+"orderInfo";
    String URL_ORDERLIST = Api.BaseUrl+"orderList";
    String URL_MONEY = Api.BaseUrl+"money";
    String URL_TIPADD = Api.BaseUrl+"tipAdd";
    String URL_RETURN_FEE = Api.BaseUrl+"returnFee";
    String URL_ORDERDEL = Api.BaseUrl+"orderDel";
    String URL_PAY = Api.BaseUrl+"pay";
    String URL_ORDERSUCCESS = Api.BaseUrl+"orderSuccess";
    String URL_PUSHORDER = Api.BaseUrl+"pushOrder";
    String URL_DRIVER_ADDRESS = Api.BaseUrl+"driverSeat";
    String URL_SHARE_DETAIL = Api.BaseUrl+"entShareWX";
    String URL_PAY_EXTRA_COSTS = Api.BaseUrl+"payCosts";
    String URL_ASSESS = Api.BaseUrl+"assess";
    String URL_CHECKASSESS = Api.BaseUrl+"orderAssess";
    String URL_EVALUATE_ASSESS_SUPEI = Api.BaseUrl+"allotOrderAssess";
    String URL_CHECKE_EVALUATE_SUPEI = Api.BaseUrl+"getAssess";
    String URL_SHOW_IS_QUOTA = Api.BaseUrl + "isQuota";
    String URL_PAY_EXTRAPAY = Api.BaseUrl + "costsPay";
}
