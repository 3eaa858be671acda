package com.lantador.httputil;

/**
 * 描述:存储请求地址
 */
public class HttpAddress{

    //API版本号
    public static String BASE_VERSION="v1";

    //服务器地址
     public static String BASE_ADDRESS="http://api.example/index.php/api/";
}
