/*
 * Overrides five base-container hooks with empty bodies, and getLayoutContentId with a constant 0;
 * BookingActivity builds on this class.
 */
package com.cyverio.raltafen.activity;

/**
 * Main base container activity.
 */
public class BaseContainerActivity extends com.raltafen.activity.BaseContainerActivity {

  @Override
  protected void initializeProperties() {

  }

  @Override
  protected void refreshProfileView() {

  }


  @Override
  protected void setupViews() {

  }

  @Override
  protected void setupMenu() {

  }

  @Override
  protected int getLayoutContentId() {
    return 0;
  }
}
