package com.lantador.easyyhealthy;

// SKELETON: to be written for real
public class GuideActivity extends BaseActivity {
}
