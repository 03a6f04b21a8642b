/*
 * Holds the values for an about dialog: a title, an information text, a link string and an icon.
 * Each value has a plain getter and setter with no checks, so any of them is null until set.
 */
package org.eldenia.components.model;

import javax.swing.Icon;

public class AboutDialogBean {
  private String title;
  private String applicationInfo;
  private String applicationLink;
  private Icon applicationIcon;

  /**
   * @return the applicationIcon
   */
  public Icon getApplicationIcon() {
    return applicationIcon;
  }

  /**
   * @return the applicationInfo
   */
  public String getApplicationInfo() {
    return applicationInfo;
  }
  /**
   * @return the applicationLink
   */
  public String getApplicationLink() {
    return applicationLink;
  }
  /**
   * @return the title
   */
  public String getTitle() {
    return title;
  }
  /**
   * @param title the title to set
   */
  public void setTitle(final String title) {
    this.title = title;
  }

  public void setApplicationInfo(final String applicationInfo) {
    this.applicationInfo = applicationInfo;
  }

  public void setApplicationLink(final String applicationLink) {
    this.applicationLink = applicationLink;
  }

  public void setApplicationIcon(final Icon applicationIcon) {
    this.applicationIcon = applicationIcon;
  }

}
