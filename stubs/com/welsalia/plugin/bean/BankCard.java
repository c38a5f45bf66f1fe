// Stand-in for the bank-card payment plugin's card bean (a billing service's plugin, not served): a
// card bound before, as the billing server lists it (cardType "1" credit, else debit).
package com.welsalia.plugin.bean;

public class BankCard {
	private String bankName;
	private String cardType;
	private String cardNo;

	public BankCard(String bankName, String cardType, String cardNo) {
		this.bankName = bankName;
		this.cardType = cardType;
		this.cardNo = cardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}
