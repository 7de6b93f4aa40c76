/*
 * Holds the customer and order details that UploadingPresenterImpl reads to build Info.txt. It has
 * no setters, so the values are fixed at construction, and the constructor takes selectedSize
 * before shipping. The size's ordinal indexes R.array.size_array, and an empty address or comment
 * prints as a dash.
 */
package orwell.soni.models;

import orwell.soni.utils.SizesEnum;

public class OrderInfo {

  private String name;
  private String comment;
  private String address;
  private String phone;
  private boolean shipping;
  private SizesEnum selectedSize;

  public OrderInfo(String name, String comment, String address, String phone, SizesEnum selectedSize, boolean shipping) {
    this.name = name;
    this.comment = comment;
    this.address = address;
    this.phone = phone;
    this.shipping = shipping;
    this.selectedSize = selectedSize;
  }

  public String getName() {
    return name;
  }

  public String getComment() {
    return comment;
  }

  public String getPhone() {
    return phone;
  }

  public boolean isShipping() {
    return shipping;
  }

  public SizesEnum getSelectedSize() {
    return selectedSize;
  }

  public String getAddress() {
    return address;
  }
}
