/*
 * One-method callback that hands a payment outcome over as a single boolean.
 */
package com.quaritec.ejsh.listener;

/**
 * 支付结果回调
 */
public interface OnPayStateListener {
	void payState(boolean state);
}
