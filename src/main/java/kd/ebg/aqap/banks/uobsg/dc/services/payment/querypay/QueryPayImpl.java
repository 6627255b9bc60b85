/*
 * The query class that every PayImpl names in defaultQueryClass; the host creates it to query the
 * results of submitted payments.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment.querypay;

import kd.ebg.aqap.business.payment.atomic.IQueryPay;

public class QueryPayImpl implements IQueryPay {
}
