package com.weltetia.newdodo.frontend.msg;

/**
 * The server's answer to an order's payment being confirmed or cancelled.
 */
public class CreateOrderRespMsg extends BaseRespMsg {
}
