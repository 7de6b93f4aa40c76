package orwell.soni.models;

/**
 * The buyer's contact details from the last order, stored by PrefUtils as JSON.
 */
public class UserInfo {
  private String name;
  private String phone;
  private String address;

  public UserInfo(String name, String phone, String address) {
    this.name = name;
    this.phone = phone;
    this.address = address;
  }

  public String getName() {
    return name;
  }

  public String getPhone() {
    return phone;
  }

  public String getAddress() {
    return address;
  }
}
