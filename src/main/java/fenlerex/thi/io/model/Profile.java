/*
 * Read-only account profile that Gson fills from the JSON keys named in each annotation. With no
 * setters and no constructor logic, each field keeps its Java default (null, zero or false) when
 * its key is absent. Height arrives in two forms: height_cm as a string and the two
 * preference-unit values as integers, and the getters return both unchanged, without conversion.
 */
package fenlerex.thi.io.model;

import com.google.gson.annotations.SerializedName;

public class Profile {
	@SerializedName("username")
	private String username;
	@SerializedName("first_name")
	private String firstName;
	@SerializedName("last_name")
	private String lastName;
	@SerializedName("birth_date")
	private String birthDate;
	@SerializedName("email")
	private String email;
	@SerializedName("country")
	private String country;
	@SerializedName("timezone")
	private String timezone;
	@SerializedName("gender")
	private String gender;
	@SerializedName("activity_level")
	private String activityLevel;
	/**
	 * An absent key and a false value both read as false, so callers cannot tell them apart.
	 */
	@SerializedName("contact")
	private boolean contact;
	@SerializedName("weight_unit_preference")
	private String weightUnit;
	/**
	 * Kept as text; parse it before doing any arithmetic.
	 */
	@SerializedName("height_cm")
	private String heightInCm;
	@SerializedName("height_prefunit_1")
	private int heightPrefUnit1;
	@SerializedName("height_prefunit_2")
	private int heightPrefUnit2;
	@SerializedName("status")
	private String status;

	public String getUsername() {
		return username;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public String getEmail() {
		return email;
	}

	public String getCountry() {
		return country;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getGender() {
		return gender;
	}

	public String getActivityLevel() {
		return activityLevel;
	}

	public boolean isContact() {
		return contact;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public String getHeightInCm() {
		return heightInCm;
	}

	public int getHeightPrefUnit1() {
		return heightPrefUnit1;
	}

	public int getHeightPrefUnit2() {
		return heightPrefUnit2;
	}

	public String getStatus() {
		return status;
	}
}
