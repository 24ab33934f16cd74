package com.ericsson.selma.bralebex;

public class SftpDataModel implements SiuData{
	
	private String sftpIpAddress, sftpUserName, sftpPassword, sftpFilePath,
			siuUserName, siuPassword,siuIpAddress;
	private int rollbackTime = 7;
	private boolean useLocalSftp;
	private SiuContactInformation siuContactInformation;

	public SftpDataModel() {
		setSftpIpAddress("127.0.0.1");
		setSftpUserName("smrsuser");
		setSftpPassword("smrspassword");
		setSftpFilePath("/SMRS/");
		setSiuUserName("admin");
		setSiuPassword("hidden");
		setUseLocalSftp(false);
		siuContactInformation = new SiuContactInformation();
	}

	@Override
	public SiuContactInformation getSiuContactInformation() {
		return siuContactInformation;
	}

	public void setSiuContactInformation(
			SiuContactInformation siuContactInformation) {
		this.siuContactInformation = siuContactInformation;
	}

	/**
	 * @return the siuIpAddress
	 */
	public String getSiuIpAddress() {
		return siuIpAddress;
	}

	/**
	 * @param siuIpAddress
	 *            the siuIpAddress to set
	 */
	public void setSiuIpAddress(String siuIpAddress) {
		this.siuIpAddress = siuIpAddress;
	}

	/**
	 * @return the sftpIpAddress
	 */
	public String getSftpIpAddress() {
		return sftpIpAddress;
	}

	/**
	 * @param sftpIpAddress
	 *            the sftpIpAddress to set
	 */
	public void setSftpIpAddress(String sftpIpAddress) {
		this.sftpIpAddress = sftpIpAddress;
	}

	/**
	 * @return the sftpUserName
	 */
	public String getSftpUserName() {
		return sftpUserName;
	}

	/**
	 * @param sftpUserName
	 *            the sftpUserName to set
	 */
	public void setSftpUserName(String sftpUserName) {
		this.sftpUserName = sftpUserName;
	}

	/**
	 * @return the sftpPassword
	 */
	public String getSftpPassword() {
		return sftpPassword;
	}

	/**
	 * @param sftpPassword
	 *            the sftpPassword to set
	 */
	public void setSftpPassword(String sftpPassword) {
		this.sftpPassword = sftpPassword;
	}

	/**
	 * @return the sftpFilePath
	 */
	public String getSftpFilePath() {
		return sftpFilePath;
	}

	/**
	 * @param sftpFilePath
	 *            the sftpFilePath to set
	 */
	public void setSftpFilePath(String sftpFilePath) {
		this.sftpFilePath = sftpFilePath;
	}

	/**
	 * @return the siuUserName
	 */
	public String getSiuUserName() {
		return siuUserName;
	}

	/**
	 * @param siuUserName
	 *            the siuUserName to set
	 */
	public void setSiuUserName(String siuUserName) {
		this.siuUserName = siuUserName;
	}

	/**
	 * @return the siuPassword
	 */
	public String getSiuPassword() {
		return siuPassword;
	}

	/**
	 * @param siuPassword
	 *            the siuPassword to set
	 */
	public void setSiuPassword(String siuPassword) {
		this.siuPassword = siuPassword;
	}

	public boolean isUseLocalSftp() {
		return useLocalSftp;
	}

	public void setUseLocalSftp(boolean useLocalSftp) {
		this.useLocalSftp = useLocalSftp;
	}
	
	/**
	 * @return the rollbackTime
	 */
	public int getRollbackTime() {
		return rollbackTime;
	}

	/**
	 * @param rollbackTime
	 *            the rollbackTime to set
	 */
	public void setRollbackTime(int rollbackTime) {
		this.rollbackTime = rollbackTime;
	}

}
