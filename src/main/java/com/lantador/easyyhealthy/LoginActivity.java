package com.lantador.easyyhealthy;

// SKELETON: to be written for real
public class LoginActivity extends BaseActivity {
}
