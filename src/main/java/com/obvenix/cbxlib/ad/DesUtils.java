/*
 * DES encryption between UTF-8 text and an encoded string. encryptDes encrypts and passes the
 * bytes through Codec.encode, and decryptDes undoes both steps. Each call rebuilds the key from
 * the same fixed token through SecretKeyFactory, so only text produced with that token and Codec
 * can be decrypted. AdParser uses decryptDes on every ad response.
 */
package com.obvenix.cbxlib.ad;

import com.obvenix.cbxlib.ad.util.Codec;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密工具类
 */
public final class DesUtils {

    /**
	 * 加密
	 * 
	 * @param datasource
	 *            String
	 * @return String
	 */
	 public static String encryptDes(String datasource) throws Exception {
        // DES算法要求有一个可信任的随机数源
		 if(datasource == null){
			 // A null input returns null instead of throwing. Any other failure propagates to the
			 // caller as an exception.
			 return null;
			 }

		 byte[] datasourceBytes = datasource.getBytes("UTF-8");
		 byte[] token="".getBytes("UTF-8");
		 // The SecureRandom is passed to cipher.init. The bare "DES" transformation leaves the
		 // mode and padding to the provider, and the two sides must agree on them.
		 SecureRandom random = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(token);
        // 创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
        // 现在，获取数据并加密
        byte[] rst= cipher.doFinal(datasourceBytes);
        // Codec.encode turns the raw cipher bytes into text that can be stored or sent as a
        // string.
        return Codec.encode(rst);
    }
    
    /**
	 * 解密
	 *  @param encoded String
	 * @return String
	 */
	 public static String decryptDes(String encoded) throws Exception
    {
		 if(encoded == null){
			 return null;
			 }

		// decode must exactly undo Codec.encode, or doFinal fails on the input's length or
		// padding.
		byte[] __data= Codec.decode(encoded);
		byte[] token="".getBytes("UTF-8");
		 SecureRandom random = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(token);
        // 创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        // 真正开始解密操作
        byte[] convertedData= cipher.doFinal(__data);
        // The decrypted bytes are read as UTF-8, matching how encryptDes encodes its input.
        String s = new String(convertedData, "UTF-8");
        
        return s;
    }

}
