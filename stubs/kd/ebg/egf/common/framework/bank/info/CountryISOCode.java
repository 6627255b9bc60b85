/*
 * Stand-in for the host platform's country record: its ISO 3166 two- and three-letter codes.
 */
package kd.ebg.egf.common.framework.bank.info;

public class CountryISOCode {

    private final String eChart2;
    private final String eChart3;

    public CountryISOCode(String eChart2, String eChart3) {
        this.eChart2 = eChart2;
        this.eChart3 = eChart3;
    }

    public String geteChart2() {
        return eChart2;
    }

    public String geteChart3() {
        return eChart3;
    }
}
