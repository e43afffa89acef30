/*
 * Holds application-wide settings and session values as public static fields, so any class reads
 * and writes them directly and every value lasts until the process ends. Most are strings that
 * start empty and are filled in elsewhere, while a few carry fixed defaults. impresion.findBT
 * reads sImpresora from here to choose its Bluetooth device.
 */
package com.brivoto.sittplus;

import android.content.Context;

import java.sql.Connection;
import java.sql.ResultSet;

public class mGlobales {
    /**
     * Any Context stored here stays referenced for as long as this class is loaded.
     */
    public static  Context           contextGeneral;
    /**
     * Has no initializer, so like resultSet it is null until other code assigns it, and callers
     * must check before use.
     */
    public static  Connection        conexionMySQL;

    public static  String              EstadoConexion= "";
    public static  String              sServer    = "http://server.example/ws/";

    public static  String              sApiKey = "YOUR_API_KEY";
    public static  String              sIdCliente = "YOUR_CLIENT_ID";

    public static  String              sUsuarioSys = "";
    public static  String              sNombreSys = "";
    public static  ResultSet           resultSet = null;
    /**
     * A single cDatos instance is created when this class is first loaded and shared by every user
     * of db.
     */
    public static  cDatos              db = new cDatos();
    /**
     * Ip, bd, puerto, login and password are all kept as plain strings, the port included, so a
     * user needing a number must convert puerto itself.
     */
    public static  String              Ip = "203.0.113.10";
    public static  String              bd = "tt_armenia";
    public static  String              puerto = "3306";
    public static  String              login = "db_user";
    public static  String              password = "YOUR_DB_PASSWORD";
    /**
     * sVersionSistema carries a fixed value, while sCargaVersionSistema starts empty.
     */
    public static  String              sVersionSistema = "11";
    public static  String              sCargaVersionSistema = "";
    public static  String              sNumParqueadero = "";
    public static  String              sCodTer = "";
    public static  String              sDireccion;
    public static  String              sAgencia = "";
    public static  String              sCaja = "10";
    /**
     * Must hold the target device's name before impresion.findBT runs, since findBT compares each
     * paired device's name against it.
     */
    public static  String              sImpresora = "";
    public static  String             sNumIniDes = "";
    public static  String             sNumIniTiq = "";
    public static  String             sNumIniEgr =  "";
    public static  boolean             estadohilo =  false;
    public static  String              sNumInterno =  "";
    public static  String              sAgenciExt =  "";
    public static  String              sFIS =  "";
    public static  String              sGDT =  "TRN";
    public static  String              sValidaAlcohoConTasaSalida =  "N";
    public static  String              sNIT =  "";
    public static  String              sTERMINAL =  "";
    public static  String              sNOMBRECORTO =  "";
    public static  String              sTiqueteRedimir =  "";
    public static  String              sAgenciaRedimir =  "";
    public static  String              sNumeroDespa =  "";
    public static  String              sNumeroAgenci =  "";
    public static  String              sNumeroFecha =  "";
    public static  String              sNumeroOpera =  "";
    public static  String              sNomAge =  "";
    public static  String              sMensaje =  "";
    public static  String              sNomCaj =  "";
    public static  String              sNomCiuOri =  "";
    public static  String              sCodIme =  "";
    public static  String              stipoTiq =  "";
    public static  String              scodCli=  "";
    public static  String              sVDV =  "";
    public static  String              sVDC =  "";
    public static  String              sVOL =  "";
    public static  String              sVCT =  "";
    public static  String              sSegundoAgente =  "";
    public static  int                 sContador = 0;
    public static  String              sNumTurno = "";
    public static  String              TipoImagen = "";
    public static  String              sUbicacion = "";
    public static  String              sTituloRepTransgre = "TRANSGRESION";

}
