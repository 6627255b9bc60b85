/*
 * Stand-in for the host platform's payment-result query interface.
 */
package kd.ebg.aqap.business.payment.atomic;

public interface IQueryPay {
}
