package vo;

/** One row of the item table: an OPC item's name, its last value and the time of that value. */
public class OPCData {

	/**
	 * The value and time stay null until a read or refresh fills them.
	 */
	private final String OPCName;

	private String OPCValue;

	private String OPCTime;

	public OPCData(String OPCName) {
		this.OPCName = OPCName;
	}

	public String getOPCName() {
		return OPCName;
	}

	public String getOPCValue() {
		return OPCValue;
	}

	public void setOPCValue(String OPCValue) {
		this.OPCValue = OPCValue;
	}

	public String getOPCTime() {
		return OPCTime;
	}

	public void setOPCTime(String OPCTime) {
		this.OPCTime = OPCTime;
	}
}
