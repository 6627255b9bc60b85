/*
 * Stand-in for the host platform's base of an overseas payment channel, which names the file that
 * a packed payment document is sent in.
 */
package kd.ebg.aqap.proxy.oversea.bank;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;

public abstract class AbstractOverseaPayImpl {

    protected abstract String getPayFileName(BankPayRequest bankPayRequest);
}
