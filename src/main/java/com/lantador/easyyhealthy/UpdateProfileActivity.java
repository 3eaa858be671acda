package com.lantador.easyyhealthy;

// SKELETON: to be written for real
public class UpdateProfileActivity extends BaseActivity {
}
