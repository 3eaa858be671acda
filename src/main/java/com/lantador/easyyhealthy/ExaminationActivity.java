package com.lantador.easyyhealthy;

// SKELETON: to be written for real
public class ExaminationActivity extends BaseActivity {
}
