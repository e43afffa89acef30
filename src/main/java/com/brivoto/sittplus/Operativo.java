/*
 * Runs a menu whose buttons, enabled per user permission, open dialogs that read and write a SQL
 * database: vehicle entries and exits, fines with a printed ticket, vehicle and driver records,
 * cancelling a tasa, and lists of tasas and open entries. Queries go through DbConsulta or
 * DbIntertar with settings copied from mGlobales. The code waits on get() and then reads rows from
 * the single shared mGlobales.resultSet, so each query's columns must be read before the next
 * query starts. Save buttons validate, read the server clock, write, then add an audit row to
 * setransac. ConsultaTasa feeds its viewer dialogs through sCriterioVerTar and
 * mGlobales.TipoImagen.
 */
package com.brivoto.sittplus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity whose onCreate links each menu button to a method that builds a new AlertDialog. The
 * dialog methods keep their views in local variables that their listeners capture. Only the
 * printer helper, the filter text sCriterioVerTar and the result table are held in fields, so
 * those are the only things one dialog can leave behind for another. All database state that the
 * dialogs share lives in mGlobales, above all the single resultSet that every query replaces.
 */
public class Operativo extends AppCompatActivity {
	
	/**
	 * Reference to the activity for use inside anonymous listeners, where `this` is the listener
	 * and not the activity. Combo loading, the date and time pickers, printer calls and row
	 * inflation all pass this field as their Context. Toasts use Operativo.this instead, which
	 * names the same object.
	 */
	Operativo context = this;
	//Declaramos los Botones
	Button btnAcceso, btnSalida, btnTransgre, btnAutomo, btnConductor, btnMonitoreo, btnAnular, btnConsuTas, btnDiasAnt;

	//Declaramos Variables
	String sCriterioVerTar;
	/**
	 * Points at the TableLayout of whichever of ConsultaTasa or Monitoreo was built last, because
	 * each of them assigns this field when it inflates its view. Their load buttons clear it and
	 * add rows to it. sCriterioVerTar, declared just above, is SQL text appended to the viewer
	 * queries. TraePerisferico and TraeAlcohol expect a fragment that starts with " and ".
	 * TraeTarjeta expects a whole WHERE clause. Callers therefore set it in the shape their target
	 * dialog expects, right before building that dialog.
	 */
	TableLayout table;
	
	/**
	 * Printer helper that lasts as long as the activity. RegistrarTransgre's save button calls
	 * findBT and openBT on it when mGlobales.sImpresora is set. It then sends the ticket one line
	 * at a time with sendData and ends with closeBT after the second copy.
	 */
	impresion imp = new impresion();
	
	/**
	 * Inflates the menu, looks up the buttons and applies permissions before any listener is
	 * attached. Each listener calls a builder method on every click, so a dialog starts with empty
	 * fields each time. Typed text never carries over from a dialog that was closed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operativo);
		
		//Obtenemos las variables declaradas en el layout
		btnAcceso = (Button)findViewById(R.id.btnAcceso);
		btnSalida = (Button)findViewById(R.id.btnSalida);
		btnTransgre = (Button)findViewById(R.id.btnTransgre);
		btnAutomo = (Button)findViewById(R.id.btnAutomo);
		btnConductor = (Button)findViewById(R.id.btnConductor);
		btnMonitoreo = (Button)findViewById(R.id.btnMonitoreo);
		btnAnular = (Button)findViewById(R.id.btnAnular);
		btnConsuTas = (Button)findViewById(R.id.btnConsuTas);
        btnDiasAnt = (Button)findViewById(R.id.btnDiasAnt);

		// Runs after every findViewById above because it sets the enabled state and text color on
		// these button fields. It waits on a database query, so the menu is set up only after the
		// permissions are known.
		Seguridad();
		
		// The builder method returns a dialog that is not yet shown, and show() is called here.
		// Building it already runs the dialog's start-up queries, such as the permission check for
		// btn_Nuevo, before the dialog appears.
		btnAcceso.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrarAcceso().show();
			}
		});
		
		// Builds the exit dialog. A plate or a tasa number typed there fills in the rest of the
		// form through chained text watchers.
		btnSalida.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				RegistrarSalida().show();
			}
		});
		
		// Building the fine dialog already loads the next fine number for this device's caja, the
		// VSM parameter and the concept and agent lists. The Bluetooth printer is touched only
		// when the user saves.
		btnTransgre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				RegistrarTransgre().show();
			}
		});

		
		// The entry dialog's btn_Nuevo also reaches this builder, so a vehicle can be added
		// without leaving that dialog.
		btnAutomo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrarAutomotor().show();
			}
		});
		
		// Opens the driver form. A cédula that already exists is loaded into the form and is
		// updated in place when saved.
		btnConductor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegistrarConductor().show();
			}
		});

		// Opens the monitor of entries still open. Nothing is listed until its load button is
		// pressed.
		btnMonitoreo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				Monitoreo().show();
			}
		});
		
		// Opens the tasa cancelling dialog. A tasa must be loaded there with btn_cargar before it
		// can be cancelled.
		btnAnular.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnulaTasa().show();
			}
		});
		
		// Opens the tasa search. Its rows lead to the photo, planilla, alcohol and perimeter
		// dialogs through sCriterioVerTar.
		btnConsuTas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConsultaTasa().show();
			}
		});
		
	}

    /*
     * Builds the access-registration dialog: finds its views, fills in the date and time,
     * loads the spinners from the database and wires up the listeners and buttons.
     */
    public AlertDialog RegistrarAcceso (){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_facceso,null);
        final Button btnFire = (Button) v.findViewById(R.id.btn_fire);
        final Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        final Button btn_Nuevo=(Button)v.findViewById(R.id.btn_Nuevo);

        final EditText tPlaca = (EditText)v.findViewById(R.id.tPlaca);
        final EditText tFecha = (EditText)v.findViewById(R.id.tFecha);
        final EditText tHora = (EditText)v.findViewById(R.id.tHora);
        final Spinner sTipIng = (Spinner) v.findViewById(R.id.sTipIng);
        final Spinner sRuta = (Spinner) v.findViewById(R.id.sRuta);
        final Spinner sBahia = (Spinner) v.findViewById(R.id.sBahia);
        final Spinner sOrigen = (Spinner) v.findViewById(R.id.sOrigen);
        final TextView lempresaVeh = (TextView)v.findViewById(R.id.lempresaVeh);
        final TextView lInterno = (TextView)v.findViewById(R.id.lInterno);
        final TextView lCodEmp=(TextView)v.findViewById(R.id.lCodEmp);
        final EditText tOrigen = (EditText)v.findViewById(R.id.tOrigen);
        final EditText tRegistro= (EditText)v.findViewById(R.id.tRegistro);
        final EditText tFechaReg = (EditText)v.findViewById(R.id.tFechaReg);
        final EditText tHoraReg= (EditText)v.findViewById(R.id.tHoraReg);
        final TextView lCaja= (TextView)v.findViewById(R.id.lCaja);
        final TextView lCapVeh=(TextView)v.findViewById(R.id.lCapVeh);
        final TextView lCapCla=(TextView)v.findViewById(R.id.lCapCla);

        // Only digits can be typed in the origin passenger count. That, together with the empty
        // check on save, lets the save button pass the text straight to Integer.parseInt.
        tOrigen.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        builder.setView(v);



        // Created before the listeners so that Cancel can close it. The views inside v stay live,
        // so the watchers below keep changing what the dialog shows.
        final AlertDialog alertDialog = builder.create();
        // The date and time shown here come from the device clock and are for display only. The
        // saved entry takes the server clock, which is read again when the user presses save.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String fecha=dateFormat.format(date);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
        Date dateH= new Date();
        final String Hora= dateFormatH.format(dateH);

        // These fields are display only. The plate watcher fills in the last entry's number, date
        // and time, and the date and time above are set once.
        tFecha.setEnabled(false);
        tHora.setEnabled(false);
        tFecha.setText(fecha);
        tHora.setText(Hora);
        tRegistro.setEnabled(false);
        tFechaReg.setEnabled(false);
        tHoraReg.setEnabled(false);

        // Copied into the six-element array that every DbConsulta and DbIntertar call takes: ip,
        // port, database, login, password and the SQL text, in that order. Where a query has ?
        // markers, further elements follow the SQL in marker order.
        final String user = mGlobales.login;
        final String password = mGlobales.password;
        final String puerto = mGlobales.puerto;
        final String ip = mGlobales.Ip;
        final String baseDatos=mGlobales.bd;
        String Sql="SELECT pavalpar FROM separame WHERE pacodpar='VCB'";
        try {
            String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
            boolean Respuesta = new DbConsulta().execute(datos).get();
            if (Respuesta) {
                if (mGlobales.resultSet.next()) {
                    mGlobales.resultSet.getObject("pavalpar").toString();
                }

            } else {

                Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Permission to create vehicles comes from the current user's sepermis row for the
        // Fautomotor panel. pevizper "1" enables btn_Nuevo, and any other value or a missing row
        // disables it. A failed query or an exception only shows a toast and leaves the button as
        // the layout set it.
        Sql="select pevizper from sepermis where pecodusu ='"+mGlobales.sUsuarioSys+"' AND pecodpan ='Fautomotor'";
        try {
            String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
            boolean Respuesta = new DbConsulta().execute(datos).get();
            if (Respuesta) {
                if (mGlobales.resultSet.next()) {
                    String zPermBoton=mGlobales.resultSet.getObject("pevizper").toString();
                    if (zPermBoton.equals("1")){
                        btn_Nuevo.setEnabled(true);
                    }else{
                        btn_Nuevo.setEnabled(false);
                    }
                }else{
                    btn_Nuevo.setEnabled(false);
                }
            } else {
                Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Focus starts on the plate because the vehicle labels, the entry type list and the last
        // entry are all loaded from it.
        tPlaca.requestFocus();

        // Looks up the plate once it has six or more characters: first the vehicle and its
        // company, then the newest entry, then whether an entry is still open. Each of these steps
        // replaces mGlobales.resultSet, so each block reads its columns before the next one
        // starts. Shorter text runs the else branch, which blanks every label and entry field.
        tPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // length() > 5 means six or more characters. At five, or after the field is
                // cleared, the else branch below empties the labels instead of querying.
                if (tPlaca.length() > 5){

                    final  String user = mGlobales.login;
                    final  String password = mGlobales.password;
                    final  String puerto = mGlobales.puerto;
                    final  String ip = mGlobales.Ip;
                    final  String baseDatos=mGlobales.bd;
                    lempresaVeh.setText("");
                    lInterno.setText("");
                    // Joins vehicle, company and class on their codes. The CAST(... AS UNSIGNED)
                    // columns come back as whole numbers, so lCapVeh and lCapCla receive text that
                    // the save button can pass to Integer.parseInt.
                    String Sql="select CAST(vecodveh AS UNSIGNED) as vecodveh,emnomcor,CAST(clpascla AS UNSIGNED) as clpascla,CAST(vecapveh AS UNSIGNED) as vecapveh,emcodemp  from tavehicu,taempresa,taclase WHERE vecodemp = emcodemp and veplaveh ='"+escaparSql(tPlaca.getText())+"' and vecodcla = clcodcla ";
                    try {
                        String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {

                                lempresaVeh.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                                lInterno.setText(mGlobales.resultSet.getObject("vecodveh").toString());
                                lCodEmp.setText(mGlobales.resultSet.getObject("emcodemp").toString());
                                lCapVeh.setText(mGlobales.resultSet.getObject("vecapveh").toString());
                                lCapCla.setText(mGlobales.resultSet.getObject("clpascla").toString());
                                // The entry-type list is reloaded only when the plate matches a
                                // vehicle. The routes depend on the selected entry type and on
                                // lCodEmp, which was set just above; see seleccionTipIng.
                                Sql="SELECT tinomtin FROM tatiping order by tinomtin";
                                mGlobales.db.CargaCombo(context,sTipIng,Sql,"tinomtin");
                            } else {
                                // An unknown plate leaves lCapVeh and lCapCla empty. The save
                                // button reads empty capacities as 0, which skips the capacity
                                // checks.
                                lempresaVeh.setText("");
                                lInterno.setText("");
                                lCodEmp.setText("");
                                lCapVeh.setText("");
                                lCapCla.setText("");
                            }

                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // The last-entry fields are cleared before the lookup, so a plate with no
                    // entries shows blanks instead of the previous plate's entry.
                    tRegistro.setText("");
                    tFechaReg.setText("");
                    tHoraReg.setText("");
                    // Newest entry for this plate by highest recodreg, whatever its state, shown
                    // for reference. The open-entry check below looks only at state 'A'.
                    Sql="select recodreg,refecreg,rehorreg,recodcon from taregistro WHERE replaveh ='"+escaparSql(tPlaca.getText())+"' order by recodreg desc limit 1 ";
                    try {
                        String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {

                                tRegistro.setText(mGlobales.resultSet.getObject("recodreg").toString());
                                tFechaReg.setText(mGlobales.resultSet.getObject("refecreg").toString());
                                tHoraReg.setText(mGlobales.resultSet.getObject("rehorreg").toString());



                            }

                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    //Validación de si el vehículo ya tiene un tiquete en estado ACTIVO
                    String Sql1="select recodreg,refecreg,rehorreg,recodcon from taregistro WHERE replaveh ='"+escaparSql(tPlaca.getText())+"' AND reestreg='A' order by recodreg desc limit 1 ";
                    // Looks for an entry of this plate still in state 'A'. This is the state the
                    // save button gives to a new entry and that RegistrarSalida changes to 'I'.
                    try {
                        String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql1};
                        boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {
                                // Clearing the plate re-enters this watcher with empty text. That
                                // runs the else branch and blanks the labels filled above, so the
                                // form cannot save a second open entry for the same plate.
                                Toast.makeText(Operativo.this, "El vehículo ya presenta registro de entrada", Toast.LENGTH_LONG).show();
                                tPlaca.setText("");
                            }

                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    lempresaVeh.setText("");
                    lInterno.setText("");
                    lCodEmp.setText("");
                    lCapVeh.setText("");
                    lCapCla.setText("");
                    tRegistro.setText("");
                    tFechaReg.setText("");
                    tHoraReg.setText("");
                }

            }
        });

        tPlaca.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }


        });



        // Runs when an entry type is picked. tidigpas "S" lets the user type the origin passenger
        // count, and any other value locks the field at 0. tiporemp "S" lists only the routes tied
        // to the vehicle's company through tarutemp, using the lCodEmp set by the plate watcher.
        // Any other value lists every route linked to the entry type through taingdes.
        AdapterView.OnItemSelectedListener seleccionTipIng = new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                final  String user = mGlobales.login;
                final  String password = mGlobales.password;
                final  String puerto = mGlobales.puerto;
                final  String ip = mGlobales.Ip;
                final  String baseDatos=mGlobales.bd;
                // Looks up the picked entry type by name. An empty list gives a null item, and the
                // toString call then throws inside the try, which the catch reports as a toast.
                String Sql="SELECT ticodtin,tidigpas,titipbah,tigenpar,ticodtta,tiporemp,tideftin,tisalaut FROM tatiping WHERE tinomtin ='"+escaparSql(sTipIng.getSelectedItem().toString())+"' ";
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            if (mGlobales.resultSet.getObject("tidigpas").toString().equals("S")){
                                tOrigen.setEnabled(true);
                                tOrigen.setText("");
                            }else{
                                tOrigen.setEnabled(false);
                                // A locked count is set to "0" so that the save button's empty
                                // check passes and its parseInt reads 0 passengers.
                                tOrigen.setText("0");
                            }
                            if (mGlobales.resultSet.getObject("tiporemp").toString().equals("S")){
                                // ticodtin is read from the current row while the SQL text is
                                // built, before CargaCombo runs its own query for the route list.
                                Sql="SELECT runomrut FROM taruta,taingdes,tarutemp WHERE rutiprut = idcodtde  AND rucodrut = recodrut AND  idcodtin ='"+escaparSql(mGlobales.resultSet.getObject("ticodtin").toString())+"' AND recodemp ='"+escaparSql(lCodEmp.getText())+"'";
                            }else{
                                Sql="SELECT runomrut FROM taruta,taingdes WHERE rutiprut = idcodtde   AND  idcodtin ='"+mGlobales.resultSet.getObject("ticodtin").toString()+"' ";
                            }

                                System.out.println(Sql);
                                mGlobales.db.CargaCombo(context,sRuta,Sql,"runomrut");
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }


        }



        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
        sTipIng.setOnItemSelectedListener(seleccionTipIng);

        // Runs when a route is picked. It finds the route's code by name, then fills the origin
        // cities. If the route has cities in tarutciu, those are listed. If it has none, the
        // cities tied to the vehicle's company for that route in tarutemp are listed.
        AdapterView.OnItemSelectedListener seleccionRuta = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            final String user = mGlobales.login;
            final String password = mGlobales.password;
            final String puerto = mGlobales.puerto;
            final String ip = mGlobales.Ip;
            final String baseDatos = mGlobales.bd;

            // Set only when the picked name matches a route. The city lookup below uses it as it
            // stands.
            String sCodigoRuta="";
            //Primero se consulta por validación que corresponde al  código de ruta.
            String Sql = "SELECT rucodrut FROM taruta WHERE runomrut ='"+escaparSql(parent.getItemAtPosition(pos))+"' ";
            try {
                String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                boolean Respuesta = new DbConsulta().execute(datos).get();
                if (Respuesta) {
                    if (mGlobales.resultSet.next()) {

                        sCodigoRuta=mGlobales.resultSet.getObject("rucodrut").toString();
                    }
                } else {
                    Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            //Siguiente se valida si tiene ruta asociadas para la ciudad orígen
            Sql = "select cinomciu,cicodciu from taciudad,tarutciu where rccodciu = cicodciu and rccodrut = '"+sCodigoRuta+"' order by cinomciu";
            try {
                String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                boolean Respuesta = new DbConsulta().execute(datos).get();
                if (Respuesta) {
                    // The first query only tests whether the route has linked cities. The list
                    // itself is loaded by a second query that CargaCombo runs on the cinomciu
                    // column.
                    if (mGlobales.resultSet.next()) {
                        Sql = "select cinomciu from taciudad,tarutciu where rccodciu = cicodciu and rccodrut = '"+sCodigoRuta+"' order by cinomciu";
                        mGlobales.db.CargaCombo(context, sOrigen, Sql, "cinomciu");
                    }else{
                        // The fallback filters on both the company code in lCodEmp and the route
                        // name. An unknown plate, whose lCodEmp is blank, therefore reaches this
                        // list with whatever company code the label holds.
                        Sql = "SELECT cinomciu FROM taruta,tarutemp,taciudad  WHERE rucodrut = recodrut AND recodciu = cicodciu AND recodemp ='"+escaparSql(lCodEmp.getText())+"' AND runomrut='"+escaparSql(parent.getItemAtPosition(pos))+"' ";
                        mGlobales.db.CargaCombo(context, sOrigen, Sql, "cinomciu");
                    }
                } else {
                    Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }




        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
        sRuta.setOnItemSelectedListener(seleccionRuta);





        // Saves an entry. It maps the selected entry type, route and city names to codes, checks
        // the plate, the vehicle and the passenger count, and reads the server time. It then
        // inserts an open taregistro row and logs it. Each failed step shows a toast and returns
        // before the insert, so nothing is written until every check has passed.
        btnFire.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                final  String user = mGlobales.login;
                final  String password = mGlobales.password;
                final  String puerto = mGlobales.puerto;
                final  String ip = mGlobales.Ip;
                final  String baseDatos=mGlobales.bd;
                // Filled by the three lookups below. Each lookup returns when nothing matches or
                // the query fails, so the insert only runs with all three codes found.
                String sCodTti="";
                String sCodRut="";
                String sCodCiu="";
                //Validación de TIPO DE INGRESO
                String Sql="SELECT ticodtin FROM tatiping WHERE tinomtin ='"+escaparSql(sTipIng.getSelectedItem().toString())+"'";
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodTti=mGlobales.resultSet.getObject("ticodtin").toString();
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado el Tipo de Ingreso", Toast.LENGTH_LONG).show();
                            sTipIng.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                //Validación de la RUTA
                Sql="SELECT rucodrut FROM taruta WHERE runomrut ='"+escaparSql(sRuta.getSelectedItem().toString())+"'";
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodRut=mGlobales.resultSet.getObject("rucodrut").toString();
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado la Ruta", Toast.LENGTH_LONG).show();
                            sRuta.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                //Validación de la CIUDAD ORIGEN
                Sql="SELECT cicodciu FROM taciudad WHERE cinomciu ='"+escaparSql(sOrigen.getSelectedItem().toString())+"'";
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodCiu=mGlobales.resultSet.getObject("cicodciu").toString();
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado la Ciudad", Toast.LENGTH_LONG).show();
                            sOrigen.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }


                // The plate must be typed and must match a tavehicu row. The entry stores the
                // plate text as typed, together with the internal number that the watcher put in
                // lInterno.
                if (tPlaca.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this, "No se ha digitado Placa del vehículo ", Toast.LENGTH_LONG).show();
                    tPlaca.requestFocus();
                    return;
                }
                Sql="SELECT vecodveh FROM tavehicu WHERE veplaveh ='"+escaparSql(tPlaca.getText())+"'";
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (!mGlobales.resultSet.next()) {
                            Toast.makeText(Operativo.this, "No se ha encontrado el vehículo", Toast.LENGTH_LONG).show();
                            tPlaca.requestFocus();
                            return;

                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                }
                // The count must not be empty, even when the entry type locked it. In that case it
                // holds "0", set by seleccionTipIng.
                if (tOrigen.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this, "No se ha digitado Pasajeros Origen ", Toast.LENGTH_LONG).show();
                    tOrigen.requestFocus();
                    return;
                }
                //Validación de cantidad de pasajeros del vehículo
                int PasVeh=lCapVeh.getText().length() > 0 ? Integer.parseInt(lCapVeh.getText().toString()) : 0;
                int PasCla=lCapCla.getText().length() > 0 ? Integer.parseInt(lCapCla.getText().toString()) : 0;
                // tOrigen accepts only digits through its key listener and was checked above to be
                // non-empty, so it holds a number here.
                int PasSal=Integer.parseInt(tOrigen.getText().toString());
                if (PasVeh > 0){
                    if (PasSal > PasVeh){
                        Toast.makeText(Operativo.this, "Cantidad Pasajeros supera capacidad vehiculo ", Toast.LENGTH_LONG).show();
                        tOrigen.requestFocus();
                        return;
                    }
                }
                if (PasCla  > 0){
                    if (PasSal > PasCla){
                        Toast.makeText(Operativo.this, "Cantidad Pasajeros supera capacidad Clase Vehiculo ", Toast.LENGTH_LONG).show();
                        tOrigen.requestFocus();
                        return;
                    }
                }
                String fecha="";
                String Hora="";

                // ANDROID_ID is stored as trequipo in the audit row, so each log line records
                // which device made the change.
                String id = Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                //Fecha y hora del servidor; sin resultado se usan las del equipo
                String SqlH="SELECT CURRENT_TIMESTAMP ";
                try {
                    String[] datosH = new String[]{ip, puerto, baseDatos, user, password, SqlH};
                    boolean RespuestaH = new DbConsulta().execute(datosH).get();
                    if (RespuestaH) {
                        if (mGlobales.resultSet.next()) {
                            // Drops the last two characters of the timestamp text, then takes the
                            // part from index 10 onward, just after the ten characters of the
                            // yyyy-MM-dd date. For text that ends in "14:32:10.0", the cut leaves
                            // "14:32:10" at the end.
                            fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                            fecha = fecha.substring(0,fecha.length() - 2);
                            Hora = fecha.substring(10,fecha.length());
                            System.out.println(fecha);
                            System.out.println(Hora);
                            // Parsing with yyyy-MM-dd reads only the leading date and ignores the
                            // rest, and formatting gives the date alone. HH:mm keeps hours and
                            // minutes, so "14:32:10" is stored as "14:32" on the 24-hour clock.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date dateOjb = dateFormat.parse(fecha);
                            fecha= dateFormat.format(dateOjb);
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateOjbH = dateFormatH.parse(Hora);
                            Hora= dateFormatH.format(dateOjbH);
                        }else{
                            // A query that returns no row falls back to the device clock in the
                            // same two formats. A failed query or an exception stops the save
                            // instead.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date();
                            fecha=dateFormat.format(date);
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateH= new Date();
                            Hora= dateFormatH.format(dateH);
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }


                // Opens the entry with state 'A', which the open-entry check and Monitoreo look
                // for. Driver, bay and transit count start at "0", and the exit date and time are
                // null until RegistrarSalida fills them and sets state 'I'. rehorpro gets the same
                // server time as rehorreg, and retipreg gets the entry-type code.
                String Sql4="INSERT INTO taregistro(refecreg,rehorreg,replaveh,recodveh,recodcon,recodbah,refecsal,rehorsal,reestreg,recodrut,repasori,repastra,retipreg,recodusu,reciuori,rehorpro)values('"+escaparSql(fecha)+"','"+escaparSql(Hora)+"','"+escaparSql(tPlaca.getText())+"','"+escaparSql(lInterno.getText())+"','0','0',null,null,'A','"+escaparSql(sCodRut)+"','"+escaparSql(tOrigen.getText())+"','0','"+escaparSql(sCodTti)+"','"+escaparSql(mGlobales.sUsuarioSys)+"','"+escaparSql(sCodCiu)+"','"+escaparSql(Hora)+"')";
                System.out.println(Sql4);
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql4};
                    // DbIntertar takes the same array layout as DbConsulta and is used for
                    // statements that write. Its Boolean reports whether the statement ran.
                    boolean Respuesta = new DbIntertar().execute(datos).get();
                    if (Respuesta) {

                                                // The audit row is written only after the insert
                                                // succeeded. If this write fails, the entry stays
                                                // saved and the form keeps its values, so the user
                                                // sees what was saved.
                                                String StrSql="insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)values('"+escaparSql(mGlobales.sUsuarioSys)+"','"+escaparSql(fecha)+"','"+escaparSql(Hora)+"','OPERATIVO','REGISTRAR','SE REGISTRO EL INGRESO DEL VEHICULO "+escaparSql(tPlaca.getText())+"  - "+1+" - "+1+" CON NO. DE TASA:"+1+"','CONTROL DE ACCESO','"+escaparSql(id)+"')";
                                                try {
                                                    String[] datosT = new String[]{ip, puerto, baseDatos, user, password, StrSql};
                                                    boolean RespuestaT = new DbIntertar().execute(datosT).get();
                                                    if (RespuestaT) {
                                                        // Clearing every field and refocusing the plate
                                                        // readies the dialog for the next vehicle. The
                                                        // dialog is not closed here, and it stays open until
                                                        // Cancel. Clearing the plate also runs the watcher's
                                                        // else branch.
                                                        lempresaVeh.setText("");
                                                        lInterno.setText("");
                                                        lCodEmp.setText("");
                                                        lCapVeh.setText("");
                                                        lCapCla.setText("");
                                                        tRegistro.setText("");
                                                        tFechaReg.setText("");
                                                        tHoraReg.setText("");
                                                        tPlaca.setText("");
                                                        tPlaca.requestFocus();
                                                    } else {
                                                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception ex) {
                                                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }





            }


        });



        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

        // Opens RegistrarAutomotor over this dialog. This dialog keeps its state and does not look
        // up the plate again when the vehicle dialog closes.
        btn_Nuevo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog alert = RegistrarAutomotor();
                alert.show();
            }
        });


        return alertDialog;
    }

    /**
     * Makes a value fit inside a single-quoted SQL literal by doubling every backslash and then
     * every single quote: a'b becomes a''b and c\d becomes c\\d. It takes Object so that Editables
     * and spinner items can be passed straight in. String.valueOf turns null into the text null.
     */
    private static String escaparSql(Object valor) {
        return String.valueOf(valor).replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Builds the fine dialog. It shows the next fine number for this device's caja and the VSM
     * parameter that the save multiplies by the concept value. It loads the concept and agent
     * lists and looks up the vehicle and the driver as they are typed. Saving checks the printer
     * if one is set, validates every lookup, inserts into tamultas, raises the caja counter, logs
     * and prints two copies of the ticket.
     */
    public AlertDialog RegistrarTransgre()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View promptView = getLayoutInflater().inflate(R.layout.activity_ftransgre, null);

        Button btnFire = (Button) promptView.findViewById(R.id.btn_fire);
        Button btnCancel = (Button) promptView.findViewById(R.id.btn_cancel);

        EditText tComparendo = (EditText)promptView.findViewById(R.id.tComparendo);
        EditText tFechaSis = (EditText)promptView.findViewById(R.id.tFechaSis);
        EditText tHoraSis = (EditText)promptView.findViewById(R.id.tHoraSis);
        EditText tPlaca = (EditText)promptView.findViewById(R.id.tPlaca);
        EditText tFecha = (EditText)promptView.findViewById(R.id.tFecha);
        EditText tHora = (EditText)promptView.findViewById(R.id.tHora);
        EditText tCedula = (EditText)promptView.findViewById(R.id.tCedula);
        EditText tNombre = (EditText)promptView.findViewById(R.id.tNombre);
        EditText tUbicacion = (EditText)promptView.findViewById(R.id.tUbicacion);
        Spinner sConcepto = (Spinner)promptView.findViewById(R.id.sConcepto);
        Spinner sAgente = (Spinner)promptView.findViewById(R.id.sAgente);
        EditText tCedulaTes = (EditText)promptView.findViewById(R.id.tCedulaTes);
        EditText tNombreTes = (EditText)promptView.findViewById(R.id.tNombreTes);
        EditText tDirTes = (EditText)promptView.findViewById(R.id.tDirTes);
        EditText tTelTes = (EditText)promptView.findViewById(R.id.tTelTes);
        EditText tObservacion = (EditText)promptView.findViewById(R.id.tObservacion);

        TextView lempresaVeh  = (TextView) promptView.findViewById(R.id.lempresaVeh);
        TextView lInterno   = (TextView) promptView.findViewById(R.id.lInterno);
        TextView lCodEmp  = (TextView) promptView.findViewById(R.id.lCodEmp);

        TextView lsalario  = (TextView) promptView.findViewById(R.id.lsalario);

        builder.setView(promptView);
        AlertDialog alertDialog = builder.create();

        // The read-only system date and time and the editable fine date and time all start from
        // the device clock. The server date is read again at save time for mufecreg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String fecha = dateFormat.format(date);

        SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
        Date dateH = new Date();
        final String Hora = dateFormatH.format(dateH);

        tFechaSis.setEnabled(false);
        tHoraSis.setEnabled(false);
        tFechaSis.setText(fecha);
        tHoraSis.setText(Hora);

        // TYPE_NULL keeps the soft keyboard away, so the fine date changes only through the
        // picker. The picker opens on today, not on the date currently in the field.
        tFecha.setText(fecha);
        tFecha.setInputType(InputType.TYPE_NULL);
        tFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months run from 0 to 11, hence the +1. twoDigits pads both
                        // parts, so monthOfYear 2 and dayOfMonth 7 give a date ending in -03-07.
                        tFecha.setText(year + "-" + twoDigits(monthOfYear + 1) + "-"+ twoDigits(dayOfMonth));
                    }
                }, year, month, day);
                picker.show();
            }
        });

        tHora.setText(Hora);
        tHora.setInputType(InputType.TYPE_NULL);
        tHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar cldr = Calendar.getInstance();
                int Hora = cldr.get(Calendar.HOUR_OF_DAY);
                int Minutos = cldr.get(Calendar.MINUTE);

                // The last argument false opens the picker in 12-hour mode. hourOfDay still
                // arrives as 0 to 23, so 9 PM is written as 21:00, the same HH:mm form as the
                // default.
                TimePickerDialog picker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker context, int hourOfDay, int minute) {
                        tHora.setText(twoDigits(hourOfDay) + ":" + twoDigits(minute));
                    }
                }, Hora, Minutos, false);
                picker.show();
            }
        });

        // The fine number and the driver name are filled by code, so they are disabled for typing.
        tComparendo.setEnabled(false);
        tNombre.setEnabled(false);
        String user = mGlobales.login;
        String password = mGlobales.password;
        String puerto = mGlobales.puerto;
        String ip = mGlobales.Ip;
        String baseDatos = mGlobales.bd;
        String sCaja = mGlobales.sCaja;
        // The next fine number is the caja's counter canumcon plus one, or 1 when the caja has no
        // row. This value is only for display, because the save reads the number again.
        String Sql ="SELECT CAST(canumcon+1 AS UNSIGNED) AS multa FROM tacajas where cacodcaj ='"+sCaja+"'";
        System.out.println(Sql);
        try {
            String[] datos = new String[]{ip,puerto,baseDatos,user,password,Sql};
            Boolean Respuesta = new DbConsulta().execute(datos).get();
            if (Respuesta) {
                if (mGlobales.resultSet.next()) {
                    tComparendo.setText(mGlobales.resultSet.getObject("multa").toString());
                } else {
                    tComparendo.setText("1");
                }
            } else {
                Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex)
        {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        // The VSM parameter goes into lsalario, or 0 when the parameter is missing. The save
        // splices this text into its SQL as a multiplier, so it has to stay numeric for the value
        // query to run.
        Sql ="SELECT pavalpar FROM separame WHERE pacodpar='VSM'";
        try {
            String[] datos = new String[]{ip,puerto,baseDatos,user,password,Sql};
            Boolean Respuesta = new DbConsulta().execute(datos).get();
            if (Respuesta) {
                if (mGlobales.resultSet.next()) {
                    lsalario.setText(mGlobales.resultSet.getObject("pavalpar").toString());
                } else {
                    lsalario.setText("0");
                }
            } else {
                Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex)
        {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }


        // Concepts are listed as code, dash, name, so code 12 named X shows as 12-X. The save
        // looks a concept up by that same concat expression, so the list and the lookup must keep
        // the same format.
        String Sql1 ="select concat(cccodcco,'-', ccnomcco) as ccnomcco from taconcepto";
        mGlobales.db.CargaCombo(context,sConcepto,Sql1,"ccnomcco");

        // The agent list depends on mGlobales.sCodTer. For that one fixed code, sGDT is placed
        // inside an IN list and users are also limited to module TER. For any other code, sGDT is
        // matched as a single quoted group.
        if (mGlobales.sCodTer.equals("73268"))
        {
            Sql1 ="select usnomusu from seusuario,segrumodusu where uscodusu = sgcodusu and sgcodmod ='TER' and sgcodgru in("+mGlobales.sGDT+")";
        }
        else
        {
            Sql1 ="select usnomusu from seusuario,segrumodusu where uscodusu = sgcodusu and sgcodgru ='"+mGlobales.sGDT+"'";
        }

        mGlobales.db.CargaCombo(context,sAgente,Sql1,"usnomusu");

        tPlaca.requestFocus();

        // Each change to a non-empty plate looks up the vehicle. A match fills the company, the
        // internal number and lCodEmp. A miss leaves the company and internal number blank but
        // keeps lCodEmp from an earlier match, and only an empty plate clears all three.
        TextWatcher cambioPlaca = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                if (tPlaca.length() > 0)
                {
                    String user = mGlobales.login;
                    String password = mGlobales.password;
                    String puerto = mGlobales.puerto;
                    String ip = mGlobales.Ip;
                    String baseDatos = mGlobales.bd;
                    lempresaVeh.setText("");
                    lInterno.setText("");
                    String Sql ="select CAST(vecodveh AS UNSIGNED) as vecodveh,emnomcor,CAST(clpascla AS UNSIGNED) as clpascla,CAST(vecapveh AS UNSIGNED) as vecapveh,emcodemp  from tavehicu,taempresa,taclase WHERE vecodemp = emcodemp and veplaveh ='"+escaparSql(tPlaca.getText())+"' and vecodcla = clcodcla ";
                    try {
                        String[] datos = new String[]{ip,puerto,baseDatos,user,password,Sql};
                        Boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {
                                lempresaVeh.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                                lInterno.setText(mGlobales.resultSet.getObject("vecodveh").toString());
                                lCodEmp.setText(mGlobales.resultSet.getObject("emcodemp").toString());
                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex)
                    {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    lempresaVeh.setText("");
                    lInterno.setText("");
                    lCodEmp.setText("");
                }
            }
        };

        tPlaca.addTextChangedListener(cambioPlaca);
        sConcepto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Each change to the cédula looks up the driver and shows the first and last names joined
        // by a space, or clears the name when there is no match. Since tNombre is disabled, this
        // watcher is the only thing that fills it.
        tCedula.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                String Sql ="SELECT concat(conomcon, ' ',coapecon) as nombre FROM taconduc WHERE cocodcon ='"+escaparSql(tCedula.getText())+"'";
                try {
                    String[] datos = new String[]{ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            tNombre.setText(mGlobales.resultSet.getObject("nombre").toString());
                        } else {
                            tNombre.setText("");
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex)
                {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Save order: printer, concept, agent, vehicle, driver, required fields, server time, fine
        // number, insert, counter, log, tickets. Each lookup runs inside the success branch of the
        // one before it. Every failure before the insert shows a toast and returns, leaving the
        // dialog open for another try.
        btnFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when a printer is configured. findBT must find it and openBT must open
                // it, or an alert stops the save before any query. An IOException from openBT is
                // only printed, and the save goes on.
                if (mGlobales.sImpresora.length()>0) {
                    if (!imp.findBT(context))
                    {
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                        dlgAlert.setMessage("Impresora no Disponible");
                        dlgAlert.setTitle("BrivoTo. Modulo de Taquillas");
                        dlgAlert.setPositiveButton("OK",null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();
                        return;
                    }
                    try {
                        if (!imp.openBT(context))
                        {
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                            dlgAlert.setMessage("Impresora no Disponible");
                            dlgAlert.setTitle("BrivoTo. Modulo de Taquillas");
                            dlgAlert.setPositiveButton("OK",null);
                            dlgAlert.setCancelable(true);
                            dlgAlert.create().show();
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                // The fine value is computed in SQL as ccvalcco times the lsalario text, so 15
                // times 1000 gives 15000. The smlv column keeps the bare ccvalcco, which is the
                // rate printed on the ticket. The concept is matched on the same code-dash-name
                // text that the list shows.
                String Sql ="SELECT cccodcco,(ccvalcco * "+lsalario.getText()+") as ccvalcco,ccvalcco as smlv FROM taconcepto WHERE concat(cccodcco,'-', ccnomcco) ='"+escaparSql(sConcepto.getSelectedItem().toString())+"'";
                try {
                    String[] datos = new String[]{ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            // All three columns are read into locals here because the agent query
                            // below replaces mGlobales.resultSet.
                            String sCodInf = mGlobales.resultSet.getObject("cccodcco").toString();
                            String sValor = mGlobales.resultSet.getObject("ccvalcco").toString();
                            String sSMLV = mGlobales.resultSet.getObject("smlv").toString();
                            // The agent's name from the list is mapped to its user code, which
                            // goes into mucodusu. A missing user returns and puts focus on the
                            // agent list.
                            String Sql2 ="SELECT uscodusu FROM seusuario WHERE usnomusu ='"+escaparSql(sAgente.getSelectedItem().toString())+"'";
                            try {
                                String[] datos2 = new String[]{ip,puerto,baseDatos,user,password,Sql2};
                                Boolean Respuesta2 = new DbConsulta().execute(datos2).get();
                                if (Respuesta2) {
                                    if (mGlobales.resultSet.next()) {
                                        String sCodAgente = mGlobales.resultSet.getObject("uscodusu").toString();
                                        // This query only proves that the plate exists in
                                        // tavehicu. Its row is not read, and the insert picks the
                                        // company up by plate on its own.
                                        String Sql3 ="SELECT vecodveh FROM tavehicu WHERE veplaveh ='"+escaparSql(tPlaca.getText())+"'";
                                        try {
                                            String[] datos3 = new String[]{ip,puerto,baseDatos,user,password,Sql3};
                                            Boolean Respuesta3 = new DbConsulta().execute(datos3).get();
                                            if (Respuesta3) {
                                                if (mGlobales.resultSet.next()) {
                                                    // Proves that the cédula is a known driver before
                                                    // the fine is stored under mucodcon.
                                                    String Sql4 ="SELECT conomcon FROM taconduc WHERE cocodcon ='"+escaparSql(tCedula.getText())+"'";
                                                    try {
                                                        String[] datos4 = new String[]{ip,puerto,baseDatos,user,password,Sql4};
                                                        Boolean Respuesta4 = new DbConsulta().execute(datos4).get();
                                                        if (Respuesta4) {
                                                            if (mGlobales.resultSet.next()) {

                                                                if (tPlaca.getText().toString().length()==0)
                                                                {
                                                                    Toast.makeText(Operativo.this, "No se ha digitado Placa del vehículo ", Toast.LENGTH_LONG).show();
                                                                    tPlaca.requestFocus();
                                                                    return;
                                                                }
                                                                if (tCedula.getText().toString().length()==0)
                                                                {
                                                                    Toast.makeText(Operativo.this, "No se ha digitado Cédula de Conductor ", Toast.LENGTH_LONG).show();
                                                                    tCedula.requestFocus();
                                                                    return;
                                                                }
                                                                // Device identifier for the audit row.
                                                                String id = Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                                                                String fecha = "";
                                                                String Hora ="";
                                                                // Same server-clock read as in the entry dialog. An
                                                                // empty result falls back to the device clock, and a
                                                                // failed query or an exception stops the save before
                                                                // anything is written.
                                                                String SqlH ="SELECT CURRENT_TIMESTAMP ";
                                                                try {
                                                                    String[] datosH = new String[]{ip,puerto,baseDatos,user,password,SqlH};
                                                                    Boolean RespuestaH = new DbConsulta().execute(datosH).get();
                                                                    if (RespuestaH) {
                                                                        if (mGlobales.resultSet.next()) {
                                                                            fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                                                                            fecha = fecha.substring(0,fecha.length()-2);
                                                                            Hora =fecha.substring(10,fecha.length());
                                                                            System.out.println(fecha);
                                                                            System.out.println(Hora);
                                                                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                                            Date date = dateFormat.parse(fecha);
                                                                            fecha = dateFormat.format(date);
                                                                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                                                                            Date dateH = dateFormatH.parse(Hora);
                                                                            Hora = dateFormatH.format(dateH);
                                                                        }
                                                                        else
                                                                        {
                                                                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                                            Date date = new Date();
                                                                            fecha = dateFormat.format(date);
                                                                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                                                                            Date dateH = new Date();
                                                                            Hora = dateFormatH.format(dateH);
                                                                        }
                                                                    }
                                                                    else
                                                                    {
                                                                        Toast.makeText(Operativo.this, "Error en Consulta de Fecha", Toast.LENGTH_LONG).show();
                                                                        return;
                                                                    }
                                                                } catch (Exception ex)
                                                                {
                                                                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                                    return;
                                                                }
                                                                // The next fine number is read again at save time
                                                                // (another device may have used numbers since the
                                                                // dialog was built); munummul stores this number,
                                                                // which is also the one printed. mucodemp is looked
                                                                // up by plate, not taken from lCodEmp.
                                                                String SqlN ="SELECT CAST(canumcon+1 AS UNSIGNED) AS multa FROM tacajas where cacodcaj =?";
                                                                try {
                                                                    String[] datosN = new String[]{ip,puerto,baseDatos,user,password,SqlN,mGlobales.sCaja};
                                                                    if (new DbConsulta().execute(datosN).get()) {
                                                                        tComparendo.setText(mGlobales.resultSet.next() ? mGlobales.resultSet.getObject("multa").toString() : "1");
                                                                    } else {
                                                                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                                                        return;
                                                                    }
                                                                } catch (Exception ex) {
                                                                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                                    return;
                                                                }
                                                                // mufecmul and muhormul take the date and time
                                                                // chosen by the user, and mufecreg takes the server
                                                                // date. The fine starts in state 'A', with the
                                                                // computed value in muvalmul and the witness details
                                                                // in the mu...tes columns. Every typed value except
                                                                // the server date goes through escaparSql.
                                                                String Sql5 ="INSERT INTO tamultas(mufecmul,mufecreg,muhormul,muplaveh,munumint,mucodcon,mucodcpt,muobsmul,muestmul,munummul,mucodusu,muvalmul,muubimul,mucedtes,munomtes,mudirtes,muteltes,mucodemp)" +
                                                                        "values('"+escaparSql(tFecha.getText())+"','"+fecha+"','"+escaparSql(tHora.getText())+"','"+escaparSql(tPlaca.getText())+"','"+escaparSql(lInterno.getText())+"','"+escaparSql(tCedula.getText())+"','"+escaparSql(sCodInf)+"','"+escaparSql(tObservacion.getText())+"','A','"+escaparSql(tComparendo.getText())+"','"+escaparSql(sCodAgente)+"','"+escaparSql(sValor)+"','"+escaparSql(tUbicacion.getText())+"','"+escaparSql(tCedulaTes.getText())+"','"+escaparSql(tNombreTes.getText())+"','"+escaparSql(tDirTes.getText())+"','"+escaparSql(tTelTes.getText())+"'" +
                                                                        ",(select vecodemp from tavehicu where veplaveh ='"+escaparSql(tPlaca.getText())+"'))";
                                                                System.out.println(Sql5);
                                                                try {
                                                                    String[] datos5 = new String[]{ip,puerto,baseDatos,user,password,Sql5};
                                                                    Boolean Respuesta5 = new DbIntertar().execute(datos5).get();
                                                                    if (Respuesta5) {
                                                                        // The counter is bumped only after the insert has
                                                                        // stored canumcon + 1. Doing it first would skip a
                                                                        // number. A failure here only shows a toast, and the
                                                                        // fine row stays inserted.
                                                                        String StrSql1 = "update tacajas set canumcon = canumcon +1 where cacodcaj ='"+ mGlobales.sCaja +"';";
                                                                        try {
                                                                            String[] datos6 = new String[]{ip,puerto,baseDatos,user,password,StrSql1};
                                                                            Boolean Respuesta6 = new DbIntertar().execute(datos6).get();
                                                                            if (!Respuesta6) {
                                                                                Toast.makeText(Operativo.this, "Error Registrando Transacciones", Toast.LENGTH_LONG).show();
                                                                            }
                                                                        } catch (Exception ex) {
                                                                            Toast.makeText(Operativo.this, "Error de Sistema: " + ex.getMessage()+ex.toString(), Toast.LENGTH_LONG).show();
                                                                        }

                                                                        // The tickets are printed only inside this success
                                                                        // branch. If the log fails, the fine and the counter
                                                                        // stay saved but no ticket is printed, and the
                                                                        // dialog is still closed below.
                                                                        String StrSql ="insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)" +
                                                                                "values('"+ mGlobales.sUsuarioSys +"','"+fecha+"','"+ Hora +"','OPERATIVO','REGISTRAR','SE REGISTRO TRANSGRESION DEL VEHICULO "+ escaparSql(tPlaca.getText()) +"','TRANSGRESION','"+id+"');";
                                                                        try {
                                                                            System.out.println(StrSql);
                                                                            String[] datos7 = new String[]{ip,puerto,baseDatos,user,password,StrSql};
                                                                            Boolean Respuesta7 = new DbIntertar().execute(datos7).get();
                                                                            if (Respuesta7) {
                                                                                // First copy, one sendData call per line. The short
                                                                                // name and the NIT are centered by FormatoTexto at
                                                                                // width 31. Then come the title and fine number, the
                                                                                // chosen date and time, the plate with its internal
                                                                                // number, the company, the driver, the place, the
                                                                                // concept and its rate right-aligned in 15 columns,
                                                                                // the comments and the agent. Two blank lines end
                                                                                // the copy.
                                                                                String Tckt = "";
                                                                                Tckt = mGlobales.db.FormatoTexto(mGlobales.sNOMBRECORTO,"CENTER",31);
                                                                                imp.sendData(context,Tckt);
                                                                                Tckt = mGlobales.db.FormatoTexto("Nit. "+mGlobales.sNIT,"CENTER",31);
                                                                                imp.sendData(context,Tckt);
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,mGlobales.sTituloRepTransgre);
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,mGlobales.sTituloRepTransgre +" No. "+ tComparendo.getText());
                                                                                imp.sendData(context,"Fecha      : "+ tFecha.getText());
                                                                                imp.sendData(context,"Hora       : "+ tHora.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Placa      :"+ tPlaca.getText()+"-"+ lInterno.getText());
                                                                                imp.sendData(context,lempresaVeh.getText()+"");
                                                                                imp.sendData(context,"Conductor:"+ tNombre.getText());
                                                                                imp.sendData(context,"Licencia:"+ tCedula.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Lugar:"+ tUbicacion.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,""+ sConcepto.getSelectedItem().toString());
                                                                                imp.sendData(context,"Tarifa (SDMLV) :"+ mGlobales.db.FormatoTexto(sSMLV,"RIGHT",15));
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"COMENTARIOS");
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,""+ tObservacion.getText().toString());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Elaborado Por.");
                                                                                imp.sendData(context,sAgente.getSelectedItem().toString());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"");
                                                                                imp.sendData(context,"");

                                                                                // Second copy, the same line for line as the first.
                                                                                // Both blocks must be changed together when the
                                                                                // ticket layout changes.
                                                                                Tckt = mGlobales.db.FormatoTexto(mGlobales.sNOMBRECORTO,"CENTER",31);
                                                                                imp.sendData(context,Tckt);
                                                                                Tckt = mGlobales.db.FormatoTexto("Nit. "+mGlobales.sNIT,"CENTER",31);
                                                                                imp.sendData(context,Tckt);
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,mGlobales.sTituloRepTransgre);
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,mGlobales.sTituloRepTransgre+" No. "+  tComparendo.getText());
                                                                                imp.sendData(context,"Fecha      : "+ tFecha.getText());
                                                                                imp.sendData(context,"Hora       : "+ tHora.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Placa      :"+ tPlaca.getText()+"-"+ lInterno.getText());
                                                                                imp.sendData(context,""+ lempresaVeh.getText());
                                                                                imp.sendData(context,"Conductor:"+tNombre.getText());
                                                                                imp.sendData(context,"Licencia:"+tCedula.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Lugar:"+ tUbicacion.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,""+ sConcepto.getSelectedItem().toString());
                                                                                imp.sendData(context,"Tarifa (SDMLV) :"+mGlobales.db.FormatoTexto(sSMLV,"RIGHT",15));
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"COMENTARIOS");
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,""+ tObservacion.getText().toString());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Elaborado Por.");
                                                                                imp.sendData(context,sAgente.getSelectedItem().toString());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"");
                                                                                imp.sendData(context,"");
                                                                                // Closes the printer connection after both copies
                                                                                // have been sent.
                                                                                imp.closeBT(context);
                                                                            } else {
                                                                                Toast.makeText(Operativo.this, "Error Registrando Transacciones", Toast.LENGTH_LONG).show();
                                                                            }

                                                                        } catch (Exception ex) {
                                                                            Toast.makeText(Operativo.this, "Error de Sistema: " + ex.getMessage()+ex.toString(), Toast.LENGTH_LONG).show();
                                                                        }

                                                                    } else {
                                                                        Toast.makeText(Operativo.this, "Error Registrando Multa", Toast.LENGTH_LONG).show();
                                                                        return;
                                                                    }
                                                                } catch (Exception ex) {
                                                                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                                    return;
                                                                }
                                                                // Reaching this line means all lookups passed and
                                                                // the fine was inserted; a failed insert returns
                                                                // above and keeps the dialog open for a retry.
                                                                alertDialog.dismiss();
                                                            }
                                                            else
                                                            {
                                                                Toast.makeText(Operativo.this, "No se ha encontrado el Conductor", Toast.LENGTH_LONG).show();
                                                                tCedula.requestFocus();
                                                                return;
                                                            }

                                                        } else {
                                                            Toast.makeText(Operativo.this, "Error en Consulta de Conductor", Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                    } catch (Exception ex)
                                                    {
                                                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                        return;
                                                    }
                                                }
                                                else
                                                {
                                                    Toast.makeText(Operativo.this, "No se ha encontrado el Vehículo", Toast.LENGTH_LONG).show();
                                                    tPlaca.requestFocus();
                                                    return;
                                                }

                                            } else {
                                                Toast.makeText(Operativo.this, "Error en Consulta de Vehículos", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        } catch (Exception ex)
                                        {
                                            Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                    else
                                    {
                                        Toast.makeText(Operativo.this, "No se ha encontrado el Usuario", Toast.LENGTH_LONG).show();
                                        sAgente.requestFocus();
                                        return;
                                    }

                                } else {
                                    Toast.makeText(Operativo.this, "Error en Consulta de Usuarios", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception ex)
                            {
                                Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        else
                        {
                            Toast.makeText(Operativo.this, "No se ha encontrado el Concepto", Toast.LENGTH_LONG).show();
                            sConcepto.requestFocus();
                            return;
                        }

                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Conceptos", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex)
                {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * Builds the exit dialog. A plate or a tasa number fills in the rest through chained watchers.
     * Saving closes the open tasa with state 'S', makes sure it has a detail row, closes the last
     * entry with state 'I' and logs each write.
     */
    public AlertDialog RegistrarSalida() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Operativo.this);
        final View v = getLayoutInflater().inflate(R.layout.activity_f_registra_salida, null);
        final Button btnFire = (Button) (v.findViewById(R.id.btn_fire));
        final Button btnCancel = (Button) (v.findViewById(R.id.btn_cancel));
        EditText tPlaca = (EditText) (v.findViewById(R.id.tPlaca));
        EditText tFecha = (EditText) (v.findViewById(R.id.tFecha));
        EditText tHora = (EditText) (v.findViewById(R.id.tHora));
        EditText tTasa = (EditText) (v.findViewById(R.id.tTasa));
        EditText tEmpresa = (EditText) (v.findViewById(R.id.tEmpresa));
        EditText tRuta = (EditText) (v.findViewById(R.id.tRuta));
        EditText tCedula = (EditText) (v.findViewById(R.id.tCedula));
        EditText tNombre = (EditText) (v.findViewById(R.id.tNombre));
        EditText tOrigen = (EditText) (v.findViewById(R.id.tOrigen));
        EditText tTransito = (EditText) (v.findViewById(R.id.tTransito));
        EditText tPrueba = (EditText) (v.findViewById(R.id.tPrueba));
        EditText tRegistro = (EditText) (v.findViewById(R.id.tRegistro));
        EditText tFechaReg = (EditText) (v.findViewById(R.id.tFechaReg));
        EditText tHoraReg = (EditText) (v.findViewById(R.id.tHoraReg));
        TextView lempresaVeh = (TextView) (v.findViewById(R.id.lempresaVeh));
        TextView lInterno = (TextView) (v.findViewById(R.id.lInterno));
        TextView lCaja = (TextView) (v.findViewById(R.id.lCaja));
        TextView lCapVeh = (TextView) (v.findViewById(R.id.lCapVeh));
        TextView lCapCla = (TextView) (v.findViewById(R.id.lCapCla));
        // Digits-only input for the numeric fields. Origin and transit counts are passed to
        // Integer.parseInt on save, and the tasa and cédula are compared as codes.
        tTasa.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        tCedula.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        tOrigen.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        tTransito.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        tPrueba.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        builder.setView(v);
        AlertDialog alertDialog = builder.create();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String fecha = dateFormat.format(date);
        // "HH" is the 24-hour clock, as the time saved from the server.
        SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
        Date dateH = new Date();
        final String Hora = dateFormatH.format(dateH);
        // Display only. The route, company and driver name come from the tasa and cédula lookups.
        tFecha.setEnabled(false);
        tHora.setEnabled(false);
        tFecha.setText(fecha);
        tHora.setText(Hora);
        tRegistro.setEnabled(false);
        tFechaReg.setEnabled(false);
        tHoraReg.setEnabled(false);
        tEmpresa.setEnabled(false);
        tRuta.setEnabled(false);
        tNombre.setEnabled(false);
        // sFIS "T" starts focus on the tasa and any other value starts on the plate. Either field
        // fills the other through its watcher.
        if (mGlobales.sFIS.equals("T"))
        {
            tTasa.requestFocus();
        }
        else
            {
                tPlaca.requestFocus();
            }
        // Runs on every plate change, including empty text. It fills the vehicle labels and the
        // last entry, and, when tTasa is empty, the newest open tasa for the plate. Setting tTasa
        // from here runs the tTasa watcher as well. Each query replaces mGlobales.resultSet, so
        // each block reads its own columns first.
        tPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                String Sql="";
                // The company and internal-number labels are cleared here, and the capacity labels
                // go back to 0 (no limit), so a plate with no vehicle row keeps no earlier limits.
                lempresaVeh.setText("");
                lInterno.setText("");
                lCapVeh.setText("0");
                lCapCla.setText("0");
                // A miss leaves the labels as set just above: blank text and "0" capacities.
                Sql = "select CAST(vecodveh AS UNSIGNED) as vecodveh,emnomcor,CAST(clpascla AS UNSIGNED) as clpascla,CAST(vecapveh AS UNSIGNED) as vecapveh  from tavehicu,taempresa,taclase WHERE vecodemp = emcodemp and veplaveh ='" + escaparSql(tPlaca.getText()) + "' and vecodcla = clcodcla " ;
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta == true) {
                        if (mGlobales.resultSet.next()) {
                            lempresaVeh.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            lInterno.setText(mGlobales.resultSet.getObject("vecodveh").toString());
                            lCapVeh.setText(mGlobales.resultSet.getObject("vecapveh").toString());
                            lCapCla.setText(mGlobales.resultSet.getObject("clpascla").toString());
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                tRegistro.setText("");
                tFechaReg.setText("");
                tHoraReg.setText("");
                // Newest entry for the plate, whatever its state. Its driver code fills tCedula
                // only when tCedula is empty, so a cédula the user already typed is kept.
                Sql = "select recodreg,refecreg,rehorreg,recodcon from taregistro WHERE replaveh ='" + escaparSql(tPlaca.getText()) + "' order by recodreg desc limit 1 ";
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta == true) {
                        if (mGlobales.resultSet.next()) {
                            tRegistro.setText(mGlobales.resultSet.getObject("recodreg").toString());
                            tFechaReg.setText(mGlobales.resultSet.getObject("refecreg").toString());
                            tHoraReg.setText(mGlobales.resultSet.getObject("rehorreg").toString());
                            if (tCedula.getText().toString().length()==0)
                            {
                                tCedula.setText(mGlobales.resultSet.getObject("recodcon").toString());
                            }
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Runs only when no tasa number is present. It looks for the newest open tasa
                // (taesttas 'A') whose detail row has this plate, newest tafectas first. It also
                // reads the first taprueba row for that tasa with prgrapru "0", or empty text when
                // there is none.
                if (tTasa.getText().toString().length()==0) {
                    Sql = "select  tacodtas,tacodcaj,dtcodcon,runomrut,rutiprut,emnomcor, ifnull((select prcodpru from taprueba where prtasusu = tacodtas AND prgrapru='0' limit 1),'') as prueba from tatasa,tadettas,taruta,taempresa WHERE dtplaveh ='" + escaparSql(tPlaca.getText()) + "'  and tacodtas = dtcodtas and tacodcaj = dtcodcaj and tacodemp = emcodemp and tacodrut = rucodrut and taesttas='A' order by tafectas desc limit 1";
                    try {
                        String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta == true) {
                            if (mGlobales.resultSet.next()) {
                                lCaja.setText(mGlobales.resultSet.getObject("tacodcaj").toString());
                                tRuta.setText(mGlobales.resultSet.getObject("runomrut").toString());
                                tEmpresa.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                                tPrueba.setText(mGlobales.resultSet.getObject("prueba").toString());
                                // Read into a local before tTasa.setText below. That call runs the
                                // tTasa watcher, whose query replaces mGlobales.resultSet, so a
                                // read after it would come from the other query's row.
                                String Cedula = mGlobales.resultSet.getObject("dtcodcon").toString();
                                // Route type "O" allows only origin passengers. Any other type
                                // enables transit passengers as well, and the origin count is
                                // enabled in both cases.
                                if (mGlobales.resultSet.getObject("rutiprut").toString().equals("O"))
                                {
                                    tOrigen.setEnabled(true);
                                    tTransito.setEnabled(false);
                                }
                                else
                                    {
                                        tOrigen.setEnabled(true);
                                        tTransito.setEnabled(true);
                                    }
                                // This setText runs the tTasa watcher. The watcher clears the
                                // route, company, cédula and prueba and reloads them by tasa code,
                                // and the line below then sets the cédula again from the value
                                // kept above.
                                tTasa.setText(mGlobales.resultSet.getObject("tacodtas").toString());
                                tCedula.setText(Cedula);
                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Runs on every change to the tasa. It clears the fields that come from the tasa, then
        // loads the open tasa by code with the plate and driver of its first detail row and its
        // prueba. Closed tasas and unknown codes match nothing, so those fields stay blank.
        tTasa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                tRuta.setText("");
                tEmpresa.setText("");
                tCedula.setText("");
                tPrueba.setText("");
                String Sql = "select tacodcaj,runomrut,emnomcor,rutiprut, ifnull((select dtplaveh from tadettas where tacodtas = dtcodtas and tacodcaj = dtcodcaj limit 1),'') as placa,ifnull((select dtcodcon from tadettas where tacodtas = dtcodtas and tacodcaj = dtcodcaj limit 1),'') as conductor, ifnull((select prcodpru from taprueba where prtasusu = tacodtas AND prgrapru='0' limit 1),'') as prueba from tatasa,taempresa,taruta WHERE tacodtas ='" + escaparSql(tTasa.getText()) + "'  and tacodemp = emcodemp and tacodrut = rucodrut and taesttas ='A' ";
                System.out.println(Sql);
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta == true) {
                        if (mGlobales.resultSet.next()) {
                            lCaja.setText(mGlobales.resultSet.getObject("tacodcaj").toString());
                            tRuta.setText(mGlobales.resultSet.getObject("runomrut").toString());
                            tEmpresa.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            tPrueba.setText(mGlobales.resultSet.getObject("prueba").toString());
                            // Read before the setText calls below, because those calls run other
                            // watchers whose queries replace mGlobales.resultSet.
                            String Placa = mGlobales.resultSet.getObject("placa").toString();
                            String Cedula = mGlobales.resultSet.getObject("conductor").toString();
                            if (mGlobales.resultSet.getObject("rutiprut").toString().equals("O"))
                            {
                                tOrigen.setEnabled(true);
                                tTransito.setEnabled(false);
                            } else {
                                tOrigen.setEnabled(true);
                                tTransito.setEnabled(true);
                            }
                            // The plate is filled only when it is empty, so a plate typed before
                            // the tasa is kept. The plate watcher that this setText runs sees a
                            // non-empty tTasa and skips its own tasa lookup, so the two watchers
                            // do not loop.
                            if (tPlaca.getText().toString().length()==0) {
                                tPlaca.setText(Placa);
                            }
                            // Overwrites any driver the plate watcher took from the last entry, so
                            // the tasa's driver is the one saved.
                            tCedula.setText(Cedula);
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Each change to the cédula looks up the driver's full name for display. A miss clears it,
        // and the save still needs a non-empty cédula.
        tCedula.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                String Sql = "SELECT concat(conomcon, ' ',coapecon) as nombre FROM taconduc WHERE cocodcon ='" + escaparSql(tCedula.getText()) + "'";
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta == true) {
                        if (mGlobales.resultSet.next()) {
                            tNombre.setText(mGlobales.resultSet.getObject("nombre").toString());
                        } else {
                            tNombre.setText("");
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Saves the exit. It checks plate, cédula and origin count, applies the optional alcohol
        // test rule and the capacity check on origin plus transit, and reads the server time. It
        // then updates the tasa and the entry, each only when its field has a value. The dialog is
        // closed at the end, whatever those writes returned.
        btnFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tPlaca.getText().toString().length()==0)
                {
                    Toast.makeText(Operativo.this, "No se ha digitado Placa del vehículo ", Toast.LENGTH_LONG).show();
                    tPlaca.requestFocus();
                    return;
                }
                if (tCedula.getText().toString().length()==0)
                {
                    Toast.makeText(Operativo.this, "No se ha digitado la Cèdula del Conductor ", Toast.LENGTH_LONG).show();
                    tCedula.requestFocus();
                    return;
                }
                if (tOrigen.getText().toString().length()==0)
                {
                    Toast.makeText(Operativo.this, "No se ha digitado Pasajeros Origen ", Toast.LENGTH_LONG).show();
                    tOrigen.requestFocus();
                    return;
                }
                // An empty transit count becomes "0" so that it can be parsed below and stored in
                // tapastra.
                if (tTransito.getText().toString().length()==0)
                {
                    tTransito.setText("0");
                }
                // With sValidaAlcohoConTasaSalida "S", a tasa must have a taprueba row, and the
                // first one found replaces tPrueba. Without a tasa this rule is skipped. With any
                // other flag value, an empty prueba is stored as "0".
                if (mGlobales.sValidaAlcohoConTasaSalida.equals("S"))
                {
                    if (tTasa.getText().toString().length()>0)
                    {
                        String user = mGlobales.login;
                        String password = mGlobales.password;
                        String puerto = mGlobales.puerto;
                        String ip = mGlobales.Ip;
                        String baseDatos = mGlobales.bd;
                        String SqlH = "SELECT prcodpru FROM taprueba where prtasusu='" + escaparSql(tTasa.getText()) + "'  ";
                        try {
                            String[] datosH = {ip, puerto, baseDatos, user, password, SqlH};
                            boolean RespuestaH = new DbConsulta().execute(datosH).get();
                            if (RespuestaH == true) {
                                if (mGlobales.resultSet.next()) {
                                    tPrueba.setText(mGlobales.resultSet.getObject("prcodpru").toString());
                                }
                                else
                                    {
                                        Toast.makeText(Operativo.this, "No se ha Encontro Alcoholimetria ", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                            } else {
                                Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (Exception ex) {
                            Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                else
                    {
                    if (tPrueba.getText().toString().length()==0)
                    {
                        tPrueba.setText("0");
                    }
                    }
                int PasVeh = 0;
                int PasCla = 0;
                int PasSal = 0;
                // The capacities hold "0" unless the plate watcher found the vehicle. Example:
                // capacity 40 with 30 origin and 12 transit passengers gives 42, which is refused.
                // A capacity of 0 skips its check.
                PasVeh = Integer.parseInt(lCapVeh.getText().toString());
                PasCla = Integer.parseInt(lCapCla.getText().toString());
                PasSal = Integer.parseInt(tTransito.getText().toString());
                PasSal = PasSal + Integer.parseInt(tOrigen.getText().toString());
                if (PasVeh > 0 && PasSal > PasVeh)
                {
                    Toast.makeText(Operativo.this, "Cantidad Pasajeros supera capacidad vehiculo ", Toast.LENGTH_LONG).show();
                    tOrigen.requestFocus();
                    return;
                }
                if (PasCla > 0 && PasSal > PasCla)
                {
                    Toast.makeText(Operativo.this, "Cantidad Pasajeros supera capacidad Clase Vehiculo ", Toast.LENGTH_LONG).show();
                    tOrigen.requestFocus();
                    return;
                }
                    String user = mGlobales.login;
                    String password = mGlobales.password;
                    String puerto = mGlobales.puerto;
                    String ip = mGlobales.Ip;
                    String baseDatos = mGlobales.bd;
                    String fecha = "";
                    String Hora = "";
                    String id = Settings.Secure.getString(v.getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
                    String SqlH = "SELECT CURRENT_TIMESTAMP ";
                    try {
                        String[] datosH = {ip, puerto, baseDatos, user, password, SqlH};
                        boolean RespuestaH = new DbConsulta().execute(datosH).get();
                        if (RespuestaH == true) {
                            if (mGlobales.resultSet.next()) {
                                fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                                fecha = fecha.substring(0, fecha.length() - 2);
                                Hora = fecha.substring(10 , fecha.length());
                                System.out.println(fecha);
                                System.out.println(Hora);
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Date dateOjb = dateFormat.parse(fecha);
                                fecha = dateFormat.format(dateOjb);
                                SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                                Date dateOjbH = dateFormatH.parse(Hora);
                                Hora = dateFormatH.format(dateOjbH);
                            }
                            else
                                {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date = new Date();
                                    fecha = dateFormat.format(date);
                                    SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                                    Date dateH = new Date();
                                    Hora = dateFormatH.format(dateH);
                                }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Closes the tasa matched by its code and by the caja in lCaja, which one of
                    // the watchers set. It writes the exit date and time, the passenger counts,
                    // the prueba number, the user and the device, sets state 'S' and sets taconven
                    // to 1.
                    if (tTasa.getText().toString().length()>0) {
                        String Sql = "update tatasa set tafecsal ='" + fecha + "',tahorsal='" + Hora + "', tapassal='0', taususal='" + escaparSql(mGlobales.sUsuarioSys) + "', tapastra ='" + escaparSql(tTransito.getText()) + "', tapasori='" + escaparSql(tOrigen.getText()) + "', tadesanu='REGISTRA SALIDA " + escaparSql(mGlobales.sUsuarioSys) + "',tanumpru ='" + escaparSql(tPrueba.getText()) + "', taesttas='S',taequtas ='" + escaparSql(id) +  "',taconven='1' where tacodtas ='" + escaparSql(tTasa.getText()) + "' and tacodcaj ='" + escaparSql(lCaja.getText()) + "' ";
                        System.out.println(Sql);
                        try {
                            String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                            boolean Respuesta = new DbIntertar().execute(datos).get();
                            if (Respuesta == false) {
                                Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                            }
                            else
                                {
                                    // A tasa may have no detail row yet. Counting first and
                                    // inserting only when the count is 0 keeps one row per tasa
                                    // and caja. A failed count shows a toast and skips the insert,
                                    // but the log below is still written.
                                    String Sql1 = "select count(*) as cantidad from tadettas where dtcodtas ='" + escaparSql(tTasa.getText()) + "' and dtcodcaj ='" + escaparSql(lCaja.getText()) + "' ";
                                    try {
                                        String[] datos1 = {ip, puerto, baseDatos, user, password, Sql1};
                                        boolean Respuesta1 = new DbConsulta().execute(datos1).get();
                                        if (Respuesta1 == false) {
                                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                        } else {
                                            if (mGlobales.resultSet.next() && mGlobales.resultSet.getInt("cantidad") > 0) {
                                                // the tasa already has its detail row
                                            } else {
                                                String Sql2 = "insert into tadettas(dtcodtas,dtplaveh,dtcodveh,dtcodcon,dtcodcaj)values('" + escaparSql(tTasa.getText()) + "','" + escaparSql(tPlaca.getText()) + "','" + escaparSql(lInterno.getText()) + "','" + escaparSql(tCedula.getText()) + "','" + escaparSql(lCaja.getText()) +  "')";
                                                try {
                                                    String[] datos2 = {ip, puerto, baseDatos, user, password, Sql2};
                                                    boolean Respuesta2 = new DbIntertar().execute(datos2).get();
                                                    if (Respuesta2 == false) {
                                                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception ex) {
                                                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                    //ins log
                                    String StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)values('" + escaparSql(mGlobales.sUsuarioSys) + "','" + fecha + "','" + Hora + "','OPERATIVO','REGISTRAR','SE REGISTRO LA SALIDA DEL VEHICULO " + escaparSql(tPlaca.getText()) + " AL CONDUCTOR " + escaparSql(tCedula.getText()) + " - " + escaparSql(tCedula.getText()) + " - " + escaparSql(tNombre.getText()) + " CON NO. DE TASA:" + escaparSql(tTasa.getText()) + "','CONTROL DE SALIDA','" + escaparSql(id) + "')";
                                    try {
                                        String[] datos1 = {ip, puerto, baseDatos, user, password, StrSql};
                                        boolean Respuesta1 = new DbIntertar().execute(datos1).get();
                                        if (Respuesta1 == false) {
                                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception ex) {
                                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                        } catch (Exception ex) {
                            Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    // Closes the last entry loaded by the plate watcher with state 'I' and links
                    // it to whatever tTasa holds. This branch runs whether or not the tasa branch
                    // above ran or succeeded.
                    if (tRegistro.getText().toString().length()>0) {
                        //ActualizarRegistro
                        String Sql = "update taregistro set refecsal ='" + fecha + "',rehorsal='" + Hora + "', reestreg='I',recodtas='" + escaparSql(tTasa.getText()) + "',reususal='" + escaparSql(mGlobales.sUsuarioSys) + "' where recodreg ='" + escaparSql(tRegistro.getText()) + "' ";
                        System.out.println(Sql);
                        try {
                            String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                            boolean Respuesta = new DbIntertar().execute(datos).get();
                            if (Respuesta == false) {
                                Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                            }
                            else
                                {
                                    //ins log
                                    String StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)values('" + escaparSql(mGlobales.sUsuarioSys) + "','" + fecha + "','" + Hora + "','OPERATIVO','REGISTRAR','SE REGISTRO LA SALIDA DEL VEHICULO " + escaparSql(tPlaca.getText()) + " AL CONDUCTOR " + escaparSql(tCedula.getText()) + " - " + escaparSql(tCedula.getText()) + " - " + escaparSql(tNombre.getText()) + " CON NO. DE TASA:" + escaparSql(tTasa.getText()) + "','CONTROL DE SALIDA','" + escaparSql(id) + "')";
                                    try {
                                        String[] datos1 = {ip, puerto, baseDatos, user, password, StrSql};
                                        boolean Respuesta1 = new DbIntertar().execute(datos1).get();
                                        if (Respuesta1 == false) {
                                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                        }
                                        } catch (Exception ex) {
                                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                }
                        } catch (Exception ex) {
                            Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * Builds the vehicle form, used both to create and to edit tavehicu rows. Typing a plate loads
     * an existing vehicle into the form. Saving maps the company, class and level names to codes
     * and writes one INSERT ... ON DUPLICATE KEY UPDATE, then logs it.
     */
    public AlertDialog RegistrarAutomotor()
    {
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.activity_fvehiculo,null);
        Button btnFire  = (Button) mView.findViewById(R.id.btn_fire);
        Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        final EditText tPlaca  = (EditText) mView.findViewById(R.id.tPlaca);
        final EditText tInterno  = (EditText) mView.findViewById(R.id.tInterno);
        final EditText tTarjeta  = (EditText) mView.findViewById(R.id.tTarjeta);
        final Spinner sEmpresa  = (Spinner) mView.findViewById(R.id.sEmpresa);
        final Spinner sClase  = (Spinner) mView.findViewById(R.id.sClase);
        final TextView lCapacidadCla  = (TextView) mView.findViewById(R.id.lCapacidadCla);
        final Spinner sNivel  = (Spinner) mView.findViewById(R.id.sNivel);
        final EditText tCapacidad  = (EditText) mView.findViewById(R.id.tCapacidad);
        final EditText tModelo  = (EditText) mView.findViewById(R.id.tModelo);
        final EditText tfVincu  = (EditText) mView.findViewById(R.id.tfVincu);
        final EditText tfTecni  = (EditText) mView.findViewById(R.id.tfTecni);
        final EditText tfSoat  = (EditText) mView.findViewById(R.id.tfSoat);
        final EditText tftarjeta  = (EditText) mView.findViewById(R.id.tftarjeta);
        // New vehicles start checked, which saves state "A".
        final CheckBox cEstado  = mView.findViewById(R.id.cEstado);
        cEstado.setChecked(true);
        mBuilder.setView(mView);
        final AlertDialog alertDialog =  mBuilder.create();
        // Today's date in yyyy-MM-dd. It fills the four document dates and resets them when a
        // typed plate has no vehicle.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String fecha = dateFormat.format(date);
        SimpleDateFormat dateFormatH = new SimpleDateFormat("hh:mm");
        final Date dateH = new Date();
        dateFormatH.format(dateH);
        tfVincu.setText(fecha);
        tfTecni.setText(fecha);
        tfSoat.setText(fecha);
        tftarjeta.setText(fecha);
        // Each document date changes only through a picker opened on today. The result uses padded
        // month and day, the same yyyy-MM-dd form that DATE_FORMAT returns in the plate lookup.
        tfVincu.setInputType(InputType.TYPE_NULL);
        tfVincu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                final DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tfVincu.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));
                    }
                }, year, month, day);
                picker.show();
            }
        });
        tfTecni.setInputType(InputType.TYPE_NULL);
        tfTecni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                final DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tfTecni.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));
                    }
                }, year, month, day);
                picker.show();
            }
        });
        tfSoat.setInputType(InputType.TYPE_NULL);
        tfSoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                final DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tfSoat.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));
                    }
                }, year, month, day);
                picker.show();
            }
        });
        tftarjeta.setInputType(InputType.TYPE_NULL);
        tftarjeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                final DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tftarjeta.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));
                    }
                }, year, month, day);
                picker.show();
            }
        });
        String login = mGlobales.login;
        String password = mGlobales.password;
        String Ip = mGlobales.Ip;
        String bd = mGlobales.bd;
        String Sql = "select emnomcor from taempresa order by emnomcor";
        // The lists hold names. The save maps each selected name back to its code with its own
        // query, and uses the first row that matches.
        mGlobales.db.CargaCombo(context,sEmpresa,Sql,"emnomcor");
        Sql = "select clnomcla from taclase order by clnomcla";
        mGlobales.db.CargaCombo(context,sClase,Sql,"clnomcla");
        Sql = "select ninomniv from tanivel order by ninomniv";
        mGlobales.db.CargaCombo(context,sNivel,Sql,"ninomniv");
        tPlaca.requestFocus();
        // Each change to a non-empty plate looks the vehicle up, with the plate passed as the
        // seventh array element for the ? marker. Missing document dates come back as today
        // through ifnull(..., now()). A miss resets the form to blanks, today's dates and the
        // active state.
        TextWatcher filterTextWatcher = new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if(tPlaca.length()>0) {
                    String login = mGlobales.login;
                    String password = mGlobales.password;
                    String Puerto = mGlobales.puerto;
                    String Ip = mGlobales.Ip;
                    String bd = mGlobales.bd;
                    String Sql = "select CAST(vecodveh AS UNSIGNED) as vecodveh,emnomcor,CAST(clpascla AS UNSIGNED) as clpascla,CAST(vecapveh AS UNSIGNED) as vecapveh,emcodemp, " +
                            " clnomcla,ninomniv,venumtar, CAST(vecapveh AS UNSIGNED) as vecapveh,CAST(vemodveh AS UNSIGNED) as vemodveh," +
                            "DATE_FORMAT(ifnull(vefecvin,now()),'%Y-%m-%d') as vefecvin,DATE_FORMAT(ifnull(vefectec,now()),'%Y-%m-%d') as vefectec,DATE_FORMAT(ifnull(vefecsoa,now()),'%Y-%m-%d') as vefecsoa," +
                            "DATE_FORMAT(ifnull(vefectar,now()),'%Y-%m-%d') as vefectar, vecodest from tavehicu,taempresa,taclase,tanivel " +
                            "WHERE vecodniv = nicodniv and vecodemp = emcodemp and veplaveh =? and vecodcla = clcodcla ";
                    try {
                        DbConsulta dbConsulta = new DbConsulta();
                        String[] datos = new String[7];
                        datos[0] = Ip;
                        datos[1] = Puerto;
                        datos[2] = bd;
                        datos[3] = login;
                        datos[4] = password;
                        datos[5] = Sql;
                        datos[6] = tPlaca.getText().toString();
                        Boolean Respuesta = dbConsulta.execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {
                                tInterno.setText(mGlobales.resultSet.getObject("vecodveh").toString());
                                tTarjeta.setText(mGlobales.resultSet.getObject("venumtar").toString());
                                lCapacidadCla.setText(mGlobales.resultSet.getObject("clpascla").toString());
                                 // obtenerPosicionItem maps the stored name to its position in the
                                 // list, so the spinner shows the vehicle's current company and
                                 // level.
                                 sEmpresa.setSelection(mGlobales.db.obtenerPosicionItem(sEmpresa, mGlobales.resultSet.getObject("emnomcor").toString()));
                                 sNivel.setSelection(mGlobales.db.obtenerPosicionItem(sNivel, mGlobales.resultSet.getObject("ninomniv").toString()));
                                 tCapacidad.setText(mGlobales.resultSet.getObject("vecapveh").toString());
                                 tModelo.setText(mGlobales.resultSet.getObject("vemodveh").toString());
                                 tfVincu.setText(mGlobales.resultSet.getObject("vefecvin").toString());
                                 tfTecni.setText(mGlobales.resultSet.getObject("vefectec").toString());
                                 tfSoat.setText(mGlobales.resultSet.getObject("vefecsoa").toString());
                                 tftarjeta.setText(mGlobales.resultSet.getObject("vefectar").toString());
                                 // vecodest "A" checks the box, and any other state leaves it
                                 // unchecked.
                                 if(mGlobales.resultSet.getObject("vecodest").toString().equals("A"))
                                 {
                                      cEstado.setChecked(true);
                                 }
                                 else
                                     cEstado.setChecked(false);
                                 // Selecting the class runs its listener's query, which replaces
                                 // mGlobales.resultSet (at once under Robolectric), so it comes last.
                                 sClase.setSelection(mGlobales.db.obtenerPosicionItem(sClase, mGlobales.resultSet.getObject("clnomcla").toString()));
                            } else {
                                tInterno.setText("");
                                tTarjeta.setText("");
                                tCapacidad.setText("");
                                tModelo.setText("");
                                tfVincu.setText(fecha);
                                tfTecni.setText(fecha);
                                tfSoat.setText(fecha);
                                tftarjeta.setText(fecha);
                                cEstado.setChecked(true);
                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    lCapacidadCla.setText("");
                    lCapacidadCla.setText("");
                    lCapacidadCla.setText("");
                }
            }
        };
        tPlaca.addTextChangedListener(filterTextWatcher);
        // Each class selection reloads lCapacidadCla from taclase, or sets it to 0 when the name
        // is not found. The setSelection call in the plate watcher also ends up here.
        sClase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                   String login = mGlobales.login;
                    String password = mGlobales.password;
                    String Puerto = mGlobales.puerto;
                    String Ip = mGlobales.Ip;
                    String bd = mGlobales.bd;
                    String Sql = "SELECT CAST(clpascla AS UNSIGNED) as clpascla FROM taclase WHERE clnomcla ='" + sClase.getSelectedItem().toString() + "' " ;
                    try {
                        DbConsulta dbConsulta = new DbConsulta();
                        String[] datos = new String[6];
                        datos[0] = Ip;
                        datos[1] = Puerto;
                        datos[2] = bd;
                        datos[3] = login;
                        datos[4] = password;
                        datos[5] = Sql;
                        Boolean Respuesta = dbConsulta.execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {
                                lCapacidadCla.setText(mGlobales.resultSet.getObject("clpascla").toString());
                            } else {
                                lCapacidadCla.setText("0");

                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Maps company, class and level to codes, each returning on a miss. It then requires a
        // plate and an internal number, reads the server time and upserts. The dialog closes only
        // when both the vehicle write and its log succeed.
        btnFire.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String sCodEmpresa,sCodClase,sCodNivel;
                String login = mGlobales.login;
                String password = mGlobales.password;
                String Puerto = mGlobales.puerto;
                String Ip = mGlobales.Ip;
                String bd = mGlobales.bd;
                String Sql = "SELECT emcodemp FROM taempresa WHERE emnomcor ='" + sEmpresa.getSelectedItem().toString() + "'" ;
                try {
                    DbConsulta dbConsulta = new DbConsulta();
                    String[] datos = new String[6];
                    datos[0] = Ip;
                    datos[1] = Puerto;
                    datos[2] = bd;
                    datos[3] = login;
                    datos[4] = password;
                    datos[5] = Sql;
                    Boolean Respuesta = dbConsulta.execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodEmpresa = mGlobales.resultSet.getObject("emcodemp").toString();
                        } else {
                            Toast.makeText(Operativo.this, "No se ha encontrado la Empresa", Toast.LENGTH_LONG).show();
                            sEmpresa.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Empresas", Toast.LENGTH_LONG).show();
                        return;
                     }
                    } catch (Exception ex)
                    {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                }
                Sql = "SELECT clcodcla FROM taclase WHERE clnomcla ='" + sClase.getSelectedItem().toString() + "'" ;
                try {
                    DbConsulta dbConsulta = new DbConsulta();
                    String[] datos = new String[6];
                    datos[0] = Ip;
                    datos[1] = Puerto;
                    datos[2] = bd;
                    datos[3] = login;
                    datos[4] = password;
                    datos[5] = Sql;
                    Boolean Respuesta = dbConsulta.execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodClase = mGlobales.resultSet.getObject("clcodcla").toString();
                        } else {
                            Toast.makeText(Operativo.this, "No se ha encontrado la Clase", Toast.LENGTH_LONG).show();
                            sClase.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Clase", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                Sql = "SELECT nicodniv FROM tanivel WHERE ninomniv ='" + sNivel.getSelectedItem().toString() + "'" ;
                try {
                    DbConsulta dbConsulta = new DbConsulta();
                    String[] datos = new String[6];
                    datos[0] = Ip;
                    datos[1] = Puerto;
                    datos[2] = bd;
                    datos[3] = login;
                    datos[4] = password;
                    datos[5] = Sql;
                    Boolean Respuesta = dbConsulta.execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodNivel = mGlobales.resultSet.getObject("nicodniv").toString();
                        } else {
                            Toast.makeText(Operativo.this, "No se ha encontrado el Nivel", Toast.LENGTH_LONG).show();
                            sNivel.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Nivel", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                // Plate and internal number are required. The other text fields may be empty and
                // are saved as they stand.
                if(tPlaca.getText().toString().length() ==0)
                {
                    Toast.makeText(Operativo.this, "No se ha digitado Placa del vehículo ", Toast.LENGTH_LONG).show();
                    tPlaca.requestFocus();
                    return;
                }
                if(tInterno.getText().toString().length() ==0)
                {
                    Toast.makeText(Operativo .this, "No se ha digitado el numero interno ", Toast.LENGTH_LONG).show();
                    tInterno.requestFocus();
                    return;
                }
                 final String id = Settings.Secure.getString(v.getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // Same server-clock read as the other dialogs. An empty result falls back to the
                // device clock, and a failed query stops the save.
                String SqlH = "SELECT CURRENT_TIMESTAMP ";
                String fecha;
                String Hora;
                try {
                    DbConsulta dbConsulta = new DbConsulta();
                    String[] datosH = new String[6];
                    datosH[0] = Ip;
                    datosH[1] = Puerto;
                    datosH[2] = bd;
                    datosH[3] = login;
                    datosH[4] = password;
                    datosH[5] = SqlH;
                    Boolean RespuestaH = dbConsulta.execute(datosH).get();
                    if (RespuestaH) {
                        if (mGlobales.resultSet.next()) {
                            fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                            fecha = fecha.substring(0, fecha.length()-2);
                            Hora = fecha.substring(10, fecha.length());
                            System.out.println(fecha);
                            System.out.println(Hora);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date dateOjb = dateFormat.parse(fecha);
                             fecha = dateFormat.format(dateOjb);
                             SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                             Date dateOjbH = dateFormatH.parse(Hora);
                             Hora = dateFormatH.format(dateOjbH);
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date();
                            fecha = dateFormat.format(date);
                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateH = new Date();
                            Hora = dateFormatH.format(dateH);

                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Fecha", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                String sEstado;
                // A checked box saves state "A" and an unchecked one saves "I".
                if(cEstado.isChecked())
                    sEstado ="A";
                else
                    sEstado ="I";
                 // The statement has 13 markers in VALUES and 12 in the update list. The plate is
                 // the key, so it is inserted but not updated. The array below follows the six
                 // connection fields with 13 values in column order, then 12 values in update
                 // order.
                 Sql = "INSERT INTO tavehicu (vecodveh,veplaveh,vecodcla, vecodest, vecapveh, vemodveh,vecodemp,vefecvin,vefectec,vefecsoa,vefectar,venumtar,vecodniv) " +
                       "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)" +
                       "ON DUPLICATE KEY UPDATE vecodveh =?,vecodcla =?,vecodest =?,vecapveh =?,vemodveh =?,vecodemp =?,vefecvin =?,vefectec =?,vefecsoa =?,vefectar =?,venumtar =?,vecodniv =?" ;
                System.out.println(Sql);
                try {
                    DbIntertar dbConsulta = new DbIntertar();
                    String[] datos = new String[]{Ip, Puerto, bd, login, password, Sql,
                            tInterno.getText().toString(), tPlaca.getText().toString(), sCodClase, sEstado, tCapacidad.getText().toString(), tModelo.getText().toString(), sCodEmpresa, tfVincu.getText().toString(), tfTecni.getText().toString(), tfSoat.getText().toString(), tftarjeta.getText().toString(), tTarjeta.getText().toString(), sCodNivel,
                            tInterno.getText().toString(), sCodClase, sEstado, tCapacidad.getText().toString(), tModelo.getText().toString(), sCodEmpresa, tfVincu.getText().toString(), tfTecni.getText().toString(), tfSoat.getText().toString(), tftarjeta.getText().toString(), tTarjeta.getText().toString(), sCodNivel};
                    Boolean Respuesta = dbConsulta.execute(datos).get();
                    if (Respuesta)
                    {
                        // The comment text is bound through the ? as datos2[6]. User, date, time
                        // and device are joined into the SQL text.
                        String StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)" +
                                        "values('" + mGlobales.sUsuarioSys + "','" + fecha + "','" + Hora + "','OPERATIVO','REGISTRAR',?,'AUTOMOTOR','" + id + "')";
                            System.out.println(StrSql);
                            try {
                                DbIntertar dbConsulta1 = new DbIntertar();
                                String[] datos2 = new String[7];
                                datos2[0] = Ip;
                                datos2[1] = Puerto;
                                datos2[2] = bd;
                                datos2[3] = login;
                                datos2[4] = password;
                                datos2[5] = StrSql;
                                datos2[6] = "SE REGISTRO EL VEHICULO " + tPlaca.getText();
                                Boolean Respuesta2 = dbConsulta1.execute(datos2).get();
                                if (Respuesta2) {
                                    Toast.makeText(Operativo.this, "Vehículo Registrado-Editado satisfactoriamente", Toast.LENGTH_LONG).show();
                                    alertDialog.dismiss();
                                } else {
                                    Toast.makeText(Operativo.this, "Error Registrando Transacciones", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                Toast.makeText(Operativo.this, "Error de Sistema: " + ex.getMessage()+ex.toString(), Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                     else
                        {
                            Toast.makeText(Operativo.this, "Error Registrando Vehículo", Toast.LENGTH_LONG).show();
                        }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    alertDialog.dismiss();
            }
        });
        return alertDialog;

}

    /**
     * Builds the driver form, used to create or edit taconduc rows keyed by cédula. Typing a
     * cédula loads an existing driver. Saving maps the category name to its code and writes an
     * INSERT ... ON DUPLICATE KEY UPDATE, then logs it. The dialog closes only when both writes
     * succeed.
     */
    public AlertDialog RegistrarConductor() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_fconductor, null);
        final Button btnFire = (Button) v.findViewById(R.id.btn_fire);
        final Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        final EditText tcedula = (EditText) v.findViewById(R.id.tcedula);
        final CheckBox cHuella = (CheckBox) v.findViewById(R.id.cHuella);
        final CheckBox cEstado = (CheckBox) v.findViewById(R.id.cEstado);
        final EditText tnombre = (EditText) v.findViewById(R.id.tnombre);
        final EditText tapellido = (EditText) v.findViewById(R.id.tapellido);
        final EditText tdir = (EditText) v.findViewById(R.id.tdir);
        final EditText ttelefono = (EditText) v.findViewById(R.id.ttelefono);
        final EditText tcorreo = (EditText) v.findViewById(R.id.tcorreo);
        final EditText tlicencia = (EditText) v.findViewById(R.id.tlicencia);
        final EditText tfecven = (EditText) v.findViewById(R.id.tfecven);
        final Spinner sCategori = (Spinner) v.findViewById(R.id.sCategori);
        // New drivers start active, saved as "A", and with fingerprint "S".
        cEstado.setChecked(true);
        cHuella.setChecked(true);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        // One-element holder so that the save listener can store the category code. A captured
        // local variable cannot be reassigned from inside an anonymous class, but an array element
        // can.
        final String[] sCodCategori = new String[1];

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        //get current date time with Date()
        final Date date = new Date();
        final String fecha = dateFormat.format(date);
        final SimpleDateFormat dateFormatH = new SimpleDateFormat("hh:mm");
        Date dateH = new Date();
        dateFormatH.format(dateH);
        // Starts as today and changes only through the picker, in padded yyyy-MM-dd form.
        tfecven.setText(fecha);
        tfecven.setInputType(InputType.TYPE_NULL);
        tfecven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                tfecven.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        final String login = mGlobales.login;
        final String ip = mGlobales.Ip;
        final String bd = mGlobales.bd;
        final String password = mGlobales.password;
        String Sql = "select canomcat from tacategoria order by canomcat";
        mGlobales.db.CargaCombo(context, sCategori, Sql, "canomcat");

        tcedula.requestFocus();
        tcedula.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A non-empty cédula loads the driver, with IFNULL giving empty text for missing
            // columns and the expiry date as yyyy-MM-dd or today. The inner join with tacategoria
            // means a driver whose category has no row counts as not found. A miss or an empty
            // field clears the text and checks both boxes, but leaves the expiry date as it was.
            @Override
            public void afterTextChanged(Editable s) {
                if (tcedula.length() > 0) {
                    final String user = mGlobales.login;
                    final String password = mGlobales.password;
                    final String puerto = mGlobales.puerto;
                    final String ip = mGlobales.Ip;
                    final String baseDatos = mGlobales.bd;
                    String Sql = "select IFNULL(conomcon,'') AS conomcon,IFNULL(coapecon,'') AS coapecon,coestcon,covalhue,IFNULL(conumlic,'') AS conumlic,cocodcat,IFNULL(codircon,'') AS codircon,IFNULL(cotelcon,'') AS cotelcon,IFNULL(coemacon,'') AS coemacon," +
                            "  DATE_FORMAT(ifnull(cofecven,now()),'%Y-%m-%d') as cofecven,canomcat from taconduc,tacategoria " +
                            "WHERE cacodcat = cocodcat and cocodcon ='" + escaparSql(tcedula.getText()) + "' ";
                    try {
                        String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();  //ejecucion de consulta SELECT
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {
                                tnombre.setText(mGlobales.resultSet.getObject("conomcon").toString());
                                tapellido.setText(mGlobales.resultSet.getObject("coapecon").toString());
                                tdir.setText(mGlobales.resultSet.getObject("codircon").toString());
                                sCategori.setSelection(mGlobales.db.obtenerPosicionItem(sCategori, mGlobales.resultSet.getObject("canomcat").toString()));
                                ttelefono.setText(mGlobales.resultSet.getObject("cotelcon").toString());

                                tcorreo.setText(mGlobales.resultSet.getObject("coemacon").toString());
                                tlicencia.setText(mGlobales.resultSet.getObject("conumlic").toString());
                                tfecven.setText(mGlobales.resultSet.getObject("cofecven").toString());
                                // coestcon "A" checks Estado, and covalhue "S" checks Huella. Any
                                // other value clears the box.
                                if (mGlobales.resultSet.getObject("coestcon").toString().equals("A")) {
                                    cEstado.setChecked(true);
                                } else {
                                    cEstado.setChecked(false);
                                }
                                if (mGlobales.resultSet.getObject("covalhue").toString().equals("S")) {
                                    cHuella.setChecked(true);
                                } else {
                                    cHuella.setChecked(false);
                                }
                            } else {
                                tnombre.setText("");
                                tapellido.setText("");
                                tdir.setText("");
                                ttelefono.setText("");
                                tcorreo.setText("");
                                tlicencia.setText("");
                                cEstado.setChecked(true);
                                cHuella.setChecked(true);
                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    tnombre.setText("");
                    tapellido.setText("");
                    tdir.setText("");
                    ttelefono.setText("");
                    tcorreo.setText("");
                    tlicencia.setText("");
                    cEstado.setChecked(true);
                    cHuella.setChecked(true);
                }
            }
        });


        btnFire.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                final String user = mGlobales.login;
                final String password = mGlobales.password;
                final String puerto = mGlobales.puerto;
                final String ip = mGlobales.Ip;
                final String baseDatos = mGlobales.bd;
                // The category is resolved before the required fields are checked, so an empty
                // category list stops the save through the catch with a toast.
                String Sql = "SELECT cacodcat from tacategoria  WHERE canomcat ='" + escaparSql(sCategori.getSelectedItem().toString()) + "'";
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                    Boolean Respuesta = new DbConsulta().execute(datos).get();  //ejecucion de consulta SELECT
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodCategori[0] = mGlobales.resultSet.getObject("cacodcat").toString();
                        } else {
                            Toast.makeText(Operativo.this, "No se ha encontrado la Categoría", Toast.LENGTH_LONG).show();
                            sCategori.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Categoría", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;

                }
                // The cédula is the key, and nombre and apellido are also required. The other
                // fields may be empty.
                if (tcedula.getText().toString().length() == 0) {
                    Toast.makeText(Operativo.this, "No se ha digitado la cédula ", Toast.LENGTH_LONG).show();
                    tcedula.requestFocus();
                    return;
                }
                if (tnombre.getText().toString().length() == 0) {
                    Toast.makeText(Operativo.this, "No se ha digitado el Nombre ", Toast.LENGTH_LONG).show();
                    tnombre.requestFocus();
                    return;
                }

                if (tapellido.getText().toString().length() == 0) {
                    Toast.makeText(Operativo.this, "No se ha digitado el Apellido ", Toast.LENGTH_LONG).show();
                    tapellido.requestFocus();
                    return;
                }
                String id = Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                final String fecha;
                final String Hora;
                String SqlH = "SELECT CURRENT_TIMESTAMP ";
                try {
                    String[] datosH = {ip, puerto, baseDatos, user, password, SqlH};
                    Boolean RespuestaH = new DbConsulta().execute(datosH).get();  //ejecucion de consulta SELECT
                    if (RespuestaH) {
                        if (mGlobales.resultSet.next()) {
                            String fecha1 = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();

                            fecha1 = fecha1.substring(0, fecha1.length() - 2);
                            String Hora1 = fecha1.substring(10, fecha1.length());
                            System.out.println(fecha1);
                            System.out.println(Hora1);


                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date dateOjb = dateFormat.parse(fecha1);

                            fecha = dateFormat.format(dateOjb);

                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateOjbH = dateFormatH.parse(Hora1);
                            Hora = dateFormatH.format(dateOjbH);

                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                            //get current date time with Date()
                            Date date = new Date();
                            fecha = dateFormat.format(date);

                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateH = new Date();
                            Hora = dateFormatH.format(dateH);
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Fecha", Toast.LENGTH_LONG).show();
                        return;
                    }

                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;

                }


                // Box states become fixed letters: "A"/"I" for state and "S"/"N" for fingerprint.
                String sEstado;
                if (cEstado.isChecked()) {
                    sEstado = "A";
                } else {
                    sEstado = "I";

                }
                String sHuella;
                if (cHuella.isChecked()) {
                    sHuella = "S";
                } else {
                    sHuella = "N";

                }

                // cocodcon is the key. Every other column is written on insert and overwritten on
                // update. Typed text goes through escaparSql, and sEstado and sHuella are fixed
                // letters.
                String Sql1 = "INSERT INTO taconduc (cocodcon,conomcon,coapecon, coestcon, covalhue, conumlic,cofecven,cocodcat,codircon,cotelcon,coemacon) VALUES ('"
                        + escaparSql(tcedula.getText()) + "','" + escaparSql(tnombre.getText()) + "','" + escaparSql(tapellido.getText()) + "','"
                        + sEstado + "','"
                        + sHuella + "','"
                        + escaparSql(tlicencia.getText()) + "','"
                        + escaparSql(tfecven.getText()) + "','"
                        + escaparSql(sCodCategori[0]) + "','"
                        + escaparSql(tdir.getText()) + "','"
                        + escaparSql(ttelefono.getText()) + "','"
                        + escaparSql(tcorreo.getText())+"')ON DUPLICATE KEY UPDATE conomcon ='"+ escaparSql(tnombre.getText()) + "',coapecon ='"+escaparSql(tapellido.getText()) + "',coestcon ='"+
                        sEstado + "',covalhue ='"+sHuella + "',conumlic ='"+escaparSql(tlicencia.getText()) + "',cofecven ='"+ escaparSql(tfecven.getText())+ "',cocodcat ='"+
                 escaparSql(sCodCategori[0])  + "',codircon ='"+escaparSql(tdir.getText()) + "',cotelcon ='"+escaparSql(ttelefono.getText()) + "',coemacon ='"+escaparSql(tcorreo.getText())+"'"  ;
                System.out.println(Sql1);
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql1};
                    Boolean Respuesta = new DbIntertar().execute(datos).get();  //ejecucion de consulta INSERT

                    if (Respuesta) {
                        // Registro de la transaccion en la bitacora
                        String StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)" +
                                "values('" + escaparSql(mGlobales.sUsuarioSys) + "','" + escaparSql(fecha) + "','" + escaparSql(Hora) + "','OPERATIVO','REGISTRAR','SE REGISTRO EL CONDUCTOR "
                                + escaparSql(tcedula.getText()) + " " + escaparSql(tnombre.getText()) + " " + escaparSql(tapellido.getText())+"','CONDUCTOR','"+ escaparSql(id) + "')";
                        System.out.println(StrSql);
                        try {
                            String[] datos2 = {ip, puerto, baseDatos, user, password, StrSql};
                            Boolean Respuesta2 = new DbIntertar().execute(datos2).get();  //ejecucion de consulta INSERT
                            // A failed log returns with the dialog still open, although the driver
                            // is already saved.
                            if (!Respuesta2) {
                                Toast.makeText(Operativo.this, "Error Registrando Transacciones", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Toast.makeText(Operativo.this, "Conductor Registrado-Editado satisfactoriamente", Toast.LENGTH_LONG).show();
                            alertDialog.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(Operativo.this, "Error de Sistema: " + e.getMessage()+e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error Registrando Conductor", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    /**
     * Builds the tasa cancelling dialog. The user picks a caja, types the tasa number and presses
     * btn_cargar to see the tasa. Saving then sets it to state 'I' with the reason, the user, the
     * device and the server time, and logs the cancel.
     */
    public AlertDialog AnulaTasa(){

        final EditText tTasa,tPlaca,tInterno,tPrueba,tempresa,tClase,tNivel,tConductor,tRuta,tEstado,tfecven,thVenta,tfuncionario,tDetalle;
        final Spinner sCaja;
        final TextView lCodCaja;
        final Button btnFire;
        final Button btnCancel;
        final Button btn_cargar;

        final AlertDialog.Builder builder;
        final AlertDialog dialogResult;

        builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_fanula_tasa, null);

        btnFire =(Button) v.findViewById(R.id.btn_fire);
        btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        btn_cargar = (Button) v.findViewById(R.id.btn_cargar);
        sCaja = (Spinner)v.findViewById(R.id.sCaja);
        tTasa = (EditText)v.findViewById(R.id.tTasa);
        tPlaca =(EditText)v.findViewById(R.id.tPlaca);
        tInterno =(EditText)v.findViewById(R.id.tInterno);
        tPrueba =(EditText)v.findViewById(R.id.tPrueba);
        tempresa =(EditText)v.findViewById(R.id.tempresa);
        tClase =(EditText)v.findViewById(R.id.tClase);
        tNivel =(EditText)v.findViewById(R.id.tNivel);
        tConductor =(EditText)v.findViewById(R.id.tConductor);
        tRuta =(EditText)v.findViewById(R.id.tRuta);
        tfecven =(EditText)v.findViewById(R.id.tfecven);
        thVenta =(EditText)v.findViewById(R.id.thVenta);
        tfuncionario =(EditText)v.findViewById(R.id.tfuncionario);
        tEstado =(EditText)v.findViewById(R.id.tEstado);
        tDetalle =(EditText)v.findViewById(R.id.tDetalle);
        lCodCaja = (TextView)v.findViewById(R.id.lCodCaja);


        builder.setView(v);
        dialogResult = builder.create();

        // Display only. btn_cargar fills these fields, and only the tasa number and the reason can
        // be typed.
        tPlaca.setEnabled(false);
        tInterno.setEnabled(false);
        tPrueba.setEnabled(false);
        tempresa.setEnabled(false);
        tClase.setEnabled(false);
        tNivel.setEnabled(false);
        tConductor.setEnabled(false);
        tRuta.setEnabled(false);
        tEstado.setEnabled(false);
        tfecven.setEnabled(false);
        thVenta.setEnabled(false);
        tfuncionario.setEnabled(false);

        String login = mGlobales.login;
        String password = mGlobales.password;
        final String Ip = mGlobales.Ip;
        final String Bd = mGlobales.bd;

        // Lists the cajas whose catipcaj is 'T'. btn_cargar maps the chosen name back to its code.
        String Sql = "SELECT canomcaj FROM tacajas where catipcaj ='T' ORDER BY canomcaj";
        mGlobales.db.CargaCombo(context,sCaja,Sql,"canomcaj");

        View.OnClickListener fireListener;
        // Requires a tasa number and a reason. The update matches both tTasa and lCodCaja, and
        // only btn_cargar sets lCodCaja, so loading a tasa first is what ties the cancel to its
        // caja.
        btnFire.setOnClickListener( fireListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String usuario, clave, puerto, ip, baseDatos;
                usuario = mGlobales.login;
                clave = mGlobales.password;
                puerto = mGlobales.puerto;
                ip = mGlobales.Ip;
                baseDatos = mGlobales.bd;

                if(tTasa.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this, "No se ha digitado la Tasa ", Toast.LENGTH_LONG).show();
                    tTasa.requestFocus();
                    return;
                }

                if(tDetalle.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this, "No se ha digitado el Motivo de la Anulación ", Toast.LENGTH_LONG).show();
                    tDetalle.requestFocus();
                    return;
                }

                String  deviceId, StrSql, fecha, Hora;
                deviceId = Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                //Obtengo fecha y hora del sevidor
                StrSql = "SELECT CURRENT_TIMESTAMP ";
                try {
                    String[] datos = new String[6];
                    datos[0] = ip;
                    datos[1] = puerto;
                    datos[2] = baseDatos;
                    datos[3] = usuario;
                    datos[4] = clave;
                    datos[5] = StrSql;
                    //Se ejecuta la consulta.
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    //Si se ejecuto sin errores el valor es verdadero
                    if (Respuesta) {

                        if (mGlobales.resultSet.next()) {
                            fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                            fecha = fecha.substring(0,fecha.length() - 2);
                            Hora = fecha.substring(10,fecha.length());
                            System.out.println(fecha);
                            System.out.println(Hora);

                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date dateOjb = dateFormat.parse(fecha);
                            fecha = dateFormat.format(dateOjb);

                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateOjbH = dateFormatH.parse(Hora);
                            Hora = dateFormatH.format(dateOjbH);
                        }else{
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date();
                            fecha = dateFormat.format(date);

                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateH = new Date();
                            Hora = dateFormatH.format(dateH);
                        }

                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Fecha", Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                //Actualizamos el estado de la Tasa
                StrSql = "update tatasa set tafecanu='"+fecha+"',tahoranu='"+Hora+"',tadesanu='"+escaparSql(tDetalle.getText())+"',tausuanu='"+escaparSql(mGlobales.sUsuarioSys)+"', taesttas='I',taequtas ='"+escaparSql(deviceId)+"' where tacodtas ='" + escaparSql(tTasa.getText())+ "'  "+
                                                        " and tacodcaj ='"+escaparSql(lCodCaja.getText())+"' ";
                System.out.println(StrSql);
                try {
                    String[] datos = new String[6];
                    datos[0] = ip;
                    datos[1] = puerto;
                    datos[2] = baseDatos;
                    datos[3] = usuario;
                    datos[4] = clave;
                    datos[5] = StrSql;
                    //Se ejecuta la consulta.
                    boolean Respuesta = new DbIntertar().execute(datos).get();
                    //Si se ejecuto sin errores el valor es verdadero
                    if (!Respuesta) {
                        Toast.makeText(Operativo.this, "Error Anulando Tasa de Uso", Toast.LENGTH_LONG).show();
                        return;
                    }
                    StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)"+
                            "values('"+ escaparSql(mGlobales.sUsuarioSys) +"','"+ fecha +"','"+ Hora +"','TASAS DE USO','ANULAR','SE ANULO LA TASA " + escaparSql(tTasa.getText()) + " - " + escaparSql(tDetalle.getText()) + "','ANULA TASA','" + escaparSql(deviceId)+"')";
                    System.out.println(StrSql);
                    try {
                        // The array from the update is reused with only the SQL slot changed,
                        // since the connection fields stay the same.
                        datos[5] = StrSql;
                        //Se ejecuta la consulta.
                        boolean Respuesta2 = new DbIntertar().execute(datos).get();
                        //Si se ejecuto sin errores el valor es verdadero
                        if (!Respuesta2) {
                            Toast.makeText(Operativo.this, "Error Registrando Transacciones", Toast.LENGTH_LONG).show();
                            return;
                        }

                        Toast.makeText(Operativo.this, "Tasa de Uso anulada satisfactoriamente", Toast.LENGTH_LONG).show();
                        dialogResult.dismiss();
                    }catch (Exception errRegistro){
                        Toast.makeText(Operativo.this, "Error de Sistema: " + errRegistro.getMessage() + errRegistro.toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogResult.dismiss();
            }
        });

        // Loads a tasa. It maps the caja name to its code, then reads the tasa with its first
        // detail plate, internal number and driver, each given as empty text when missing. A miss
        // returns and leaves the previous fields and lCodCaja unchanged.
        btn_cargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String usuario, clave, puerto, ip, baseDatos, StrSql, sCodCaja;
                usuario = mGlobales.login;
                clave = mGlobales.password;
                puerto = mGlobales.puerto;
                ip = mGlobales.Ip;
                baseDatos = mGlobales.bd;

                //Obtenemos el código de la caja
                if (sCaja.getSelectedItem() == null) {
                    Toast.makeText(Operativo.this, "No se ha encontrado la Caja", Toast.LENGTH_LONG).show();
                    sCaja.requestFocus();
                    return;
                }
                StrSql = "SELECT cacodcaj FROM tacajas WHERE canomcaj ='"+escaparSql(sCaja.getSelectedItem().toString()) +"';";
                System.out.println(StrSql);
                try {
                    String[] datos = new String[6];
                    datos[0] = ip;
                    datos[1] = puerto;
                    datos[2] = baseDatos;
                    datos[3] = usuario;
                    datos[4] = clave;
                    datos[5] = StrSql;
                    //Se ejecuta la consulta.
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    //Si se ejecuto sin errores el valor es verdadero
                    if (Respuesta) {
                        System.out.println(mGlobales.resultSet.getRow());
                        if (mGlobales.resultSet.next()) {
                            sCodCaja = mGlobales.resultSet.getObject("cacodcaj").toString();
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado la Caja", Toast.LENGTH_LONG).show();
                            sCaja.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Caja", Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                // The detail columns come from subqueries limited to one row, each wrapped in
                // IFNULL. The main query is an inner join, so the tasa needs rows in class, level,
                // company and route to be found.
                StrSql="SELECT IFNULL((SELECT dtplaveh FROM tadettas WHERE dtcodtas = tacodtas AND dtcodcaj = tacodcaj LIMIT 1),'') AS Placa, "+
                        "      IFNULL((SELECT vecodveh FROM tadettas,tavehicu WHERE dtplaveh = veplaveh AND dtcodtas = tacodtas AND dtcodcaj = tacodcaj LIMIT 1),'') AS Interno, "+
                        "       IFNULL((SELECT CONCAT(conomcon,' ',coapecon) AS conductor FROM tadettas,taconduc WHERE dtcodcon = cocodcon AND dtcodtas = tacodtas AND dtcodcaj = tacodcaj LIMIT 1),'') AS Conductor, "+
                        "       tanumpru,emnomcor,clnomcla,ninomniv,tafectas,tahortas,runomrut,tacodusu,taesttas FROM tatasa,taclase,tanivel,taempresa,taruta WHERE tacodniv = nicodniv AND tacodcla = clcodcla AND tacodemp = emcodemp AND tacodrut = rucodrut AND tacodcaj ='"+ escaparSql(sCodCaja) + "' AND tacodtas ='" + escaparSql(tTasa.getText())+"'";
                try {
                    String[] datos = new String[6];
                    datos[0] = ip;
                    datos[1] = puerto;
                    datos[2] = baseDatos;
                    datos[3] = usuario;
                    datos[4] = clave;
                    datos[5] = StrSql;

                    //Se ejecuta la consulta.
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    //Si se ejecuto sin errores el valor es verdadero
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            tPlaca.setText(mGlobales.resultSet.getObject("Placa").toString());
                            tInterno.setText(mGlobales.resultSet.getObject("Interno").toString());
                            tPrueba.setText(mGlobales.resultSet.getObject("tanumpru").toString());
                            tempresa.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            tClase.setText(mGlobales.resultSet.getObject("clnomcla").toString());
                            tNivel.setText(mGlobales.resultSet.getObject("ninomniv").toString());
                            tConductor.setText(mGlobales.resultSet.getObject("Conductor").toString());
                            tRuta.setText(mGlobales.resultSet.getObject("runomrut").toString());
                            tEstado.setText(mGlobales.resultSet.getObject("taesttas").toString());
                            tfecven.setText(mGlobales.resultSet.getObject("tafectas").toString());
                            thVenta.setText(mGlobales.resultSet.getObject("tahortas").toString());
                            tfuncionario.setText(mGlobales.resultSet.getObject("tacodusu").toString());

                            // Set only here, after a successful load. The save uses it as the
                            // tasa's caja. tDetalle is cleared so that a reason typed for another
                            // tasa is not saved with this one.
                            lCodCaja.setText(sCodCaja);
                            tDetalle.setText("");
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado la Tasa de Uso", Toast.LENGTH_LONG).show();
                            sCaja.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Tasa de Uso", Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });

        return dialogResult;
    }

    //**********************************************************************
                            //Consulta de Tasas
//**********************************************************************

    public AlertDialog  ConsultaTasa() {
        // Initialize a new instance of AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Builds the tasa search: a location list, a date range with a radio choice of which date
        // to filter on, a search text whose meaning a second radio group sets, and a result table.
        // Each result row opens the photo, planilla, alcohol or perimeter dialog.
        View v= getLayoutInflater().inflate(R.layout.activity_fconsul_tasa,null);
        final Button btnCancel = v.findViewById(R.id.btn_cancel);
        final Button btn_cargar = v.findViewById(R.id.btn_cargar);
        final Button btnPerisferico= v.findViewById(R.id.buttonPerif);
        final RadioGroup group = (RadioGroup) v.findViewById(R.id.opciones_Feha);
        final RadioButton radio_Factu = (RadioButton) v.findViewById(R.id.radio_Factu);
        final RadioButton radio_Salida= (RadioButton) v.findViewById(R.id.radio_Salida);
        final RadioButton radio_Anulada= (RadioButton) v.findViewById(R.id.radio_Anulada);
        final RadioButton radio_Turno= (RadioButton) v.findViewById(R.id.radio_Turno);

        final RadioGroup group1 = (RadioGroup) v.findViewById(R.id.opciones_conexion);
        final RadioButton radio_Interno= (RadioButton) v.findViewById(R.id.radio_Interno);
        final RadioButton radio_Tasa= (RadioButton) v.findViewById(R.id.radio_Tasa);
        final RadioButton radio_Placa= (RadioButton) v.findViewById(R.id.radio_Placa);
        final EditText tPlaca = (EditText) v.findViewById(R.id.tBuscaPlaca);


        final EditText tFecini= v.findViewById(R.id.tFecini);
        final EditText tFecFin= v.findViewById(R.id.tFecFin);
        final Spinner sUbica=  (Spinner) v.findViewById(R.id.sUbica);

        String Sql ="select lunomlug from prlugar";
        mGlobales.db.CargaCombo(context,sUbica,Sql,"lunomlug");

        // Assigns the shared field, so the load button below fills this dialog's table as long as
        // no other dialog has taken the field since.
        table=(TableLayout)v.findViewById(R.id.tableLayout);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String fecha = dateFormat.format(date);
        tFecini.setText(fecha);
        // Input type 0 keeps the keyboard away, so the date range changes only through the
        // pickers, which open on today.
        tFecini.setInputType(0);
        tFecini.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // calendario para obtener fecha & hora
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        tFecini.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + dayOfMonth);


                    }
                }, year, month, day);
                picker.show();
            }
        });

        tFecFin.setText(fecha);
        tFecFin.setInputType(0);
        tFecFin.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // calendario para obtener fecha & hora
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        tFecFin.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + dayOfMonth);


                    }
                }, year, month, day);
                picker.show();
            }
        });

        // Set the custom layout as alert dialog view
        builder.setView(v);
        // Get the alert dialog instance
        final AlertDialog  alertDialog = builder.create();

        // Opens the perimeter control for a plate with no tasa. It stores the chosen location's
        // code in mGlobales.sUbicacion for the later insert and checks that the plate exists. It
        // then sets TipoImagen to SINCONSULTA and a plate filter, so TraePerisferico loads vehicle
        // data instead of tasa data.
        btnPerisferico.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto=mGlobales.puerto;
                String ip= mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                String Sql ="SELECT lucodlug FROM prlugar WHERE lunomlug ='"+sUbica.getSelectedItem().toString()+"'";
                try {
                    String[] datos = {ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta= new DbConsulta().execute(datos).get();
                    if(Respuesta) {
                        if (mGlobales.resultSet.next()){
                            mGlobales.sUbicacion = mGlobales.resultSet.getObject("lucodlug").toString() ;
                        } else
                        {
                            Toast.makeText(Operativo.this,  "No se ha encontrado la Ubicación", Toast.LENGTH_LONG).show();
                            sUbica.requestFocus();
                            return;
                        }
                    } else
                    {Toast.makeText(Operativo.this, "Error en Consulta",Toast.LENGTH_LONG).show();
                        return;
                    }

                } catch (Exception ex)
                {Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG).show();
                    return;
                }

                Sql ="SELECT vecodveh FROM tavehicu WHERE veplaveh ='"+ escaparSql(tPlaca.getText())+"'";
                try {
                    String[] datos = {ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta= new DbConsulta().execute(datos).get();
                    if(Respuesta) {
                        if (mGlobales.resultSet.next()){

                        } else
                        {
                            Toast.makeText(Operativo.this,  "No se ha encontrado el Vehciculo", Toast.LENGTH_LONG).show();
                            tPlaca.requestFocus();
                            return;
                        }
                    } else
                    {Toast.makeText(Operativo.this, "Error en Consulta",Toast.LENGTH_LONG).show();
                        return;
                    }

                } catch (Exception ex)
                {Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG).show();
                    return;
                }

                // Both values must be set before TraePerisferico is built, because it reads them
                // while building its form.
                mGlobales.TipoImagen= "SINCONSULTA";
                sCriterioVerTar=" and veplaveh = '"+escaparSql(tPlaca.getText())+"' ";
                TraePerisferico().show();
            }


        });


        tPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        // Clears the old rows, refreshes sUbicacion, builds the filter and adds one row for each
        // matching tasa. Only tasas in state 'S', the state RegistrarSalida gives them, are
        // listed, newest exit first.
        btn_cargar.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto=mGlobales.puerto;
                String ip= mGlobales.Ip;
                String baseDatos = mGlobales.bd;

                int childCount = table.getChildCount();
                if (childCount > 0)
                    table.removeViews(0, childCount);

                // Unlike the perimeter button, an unknown location does not stop the load.
                // sUbicacion simply keeps its previous value.
                String Sql ="SELECT lucodlug FROM prlugar WHERE lunomlug ='"+sUbica.getSelectedItem().toString()+"'";
                try {
                    String[] datos = {ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta= new DbConsulta().execute(datos).get();
                    if(Respuesta) {
                        if (mGlobales.resultSet.next()){
                            mGlobales.sUbicacion = mGlobales.resultSet.getObject("lucodlug").toString() ;
                        }
                    } else
                    {Toast.makeText(Operativo.this, "Error en Consulta",Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex)
                {Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG).show();
                }

                String sCriterio="";
                // The radio choice picks the date column: creation tafectas, exit tafecsal, cancel
                // tafecanu or turn date tufectur. Both bounds are inclusive text comparisons. With
                // none checked, no date filter is added.
                if (radio_Factu.isChecked())
                {
                    sCriterio = " and tafectas >='"+ tFecini.getText() +"' and tafectas <='"+ tFecFin.getText() +"' ";
                }
                if (radio_Salida.isChecked())
                {
                    sCriterio = " and tafecsal >='"+ tFecini.getText() +"' and tafecsal <='"+ tFecFin.getText() +"' ";
                }
                if (radio_Anulada.isChecked())
                {
                    sCriterio = " and tafecanu >='"+ tFecini.getText() +"' and tafecanu <='"+ tFecFin.getText() +"' ";
                }

                if (radio_Turno.isChecked())
                {
                    sCriterio = " and tufectur >='"+ tFecini.getText() +"' and tufectur <='"+ tFecFin.getText() +"' ";
                }
                // The search text is read as an internal number or a plate, both matched through
                // tadettas, or as a tasa code, according to the second radio group. Empty text
                // adds no filter.
                if (tPlaca.length()>0)
                {
                    if (radio_Interno.isChecked())
                    {
                        sCriterio= sCriterio+" and tacodtas in(select dtcodtas from tadettas where dtcodveh ='"+ escaparSql(tPlaca.getText())+"') ";
                    }

                    if (radio_Placa.isChecked())
                    {
                        sCriterio= sCriterio+" and tacodtas in(select dtcodtas from tadettas where dtplaveh ='"+ escaparSql(tPlaca.getText())+"') ";
                    }
                    if (radio_Tasa.isChecked())
                    {
                        sCriterio= sCriterio+" and tacodtas  ='"+ escaparSql(tPlaca.getText())+"' ";
                    }
                }
                // Filtering by turn date needs taturnos joined on tanumtur, so the table and its
                // join condition are added only for that choice.
                String sTablaTurno="";
                String sCriterioTurno="";
                if (radio_Turno.isChecked())
                {
                    sTablaTurno= ",taturnos ";
                    sCriterioTurno="tucodtur = tanumtur and ";
                }


                // pasajeros is origin plus transit, or 0 when null. Route and company are cut to
                // 25 characters so they fit the row. The placa column comes from the first detail
                // row, or empty text.
                Sql ="select CAST(tacodtas AS UNSIGNED)  as tasa," +
                        "DATE_FORMAT(tafecsal,'%d-%m-%y') AS fecha," +
                        "DATE_FORMAT(tahorsal,'%k:%i') AS hora," +
                        "ifnull(CAST((tapasori +tapastra) AS UNSIGNED),0)  as pasajeros, " +
                        "ifnull((select dtplaveh from tadettas where dtcodtas = tacodtas and dtcodcaj = tacodcaj limit 1),'') as placa, " +
                        "mid(runomrut,1,25) as ruta,mid(emnomcor,1,25) as emnomcor,tacodcaj from tatasa,taruta,taempresa "+sTablaTurno+"where "+sCriterioTurno+
                        " tacodemp = emcodemp and tacodrut = rucodrut and taesttas='S' "+sCriterio+" order by tafecsal desc ,tahorsal desc ";
                try {
                    String[] datos = {ip,puerto,baseDatos,user,password,Sql};
                    int Contador = 0;
                    Boolean Respuesta= new DbConsulta().execute(datos).get();
                    if(Respuesta) {
                        // Contador counts the rows read, so a first next() that returns false is
                        // the only case that shows the no-results toast.
                        while (true){
                            if (!mGlobales.resultSet.next()){
                                if (Contador == 0){
                                    Toast.makeText(Operativo.this, "Consulta sin Resultados",Toast.LENGTH_LONG).show();}
                                break;
                            }
                            Contador++;

                            // Values are copied into final locals for each row, because the row's
                            // buttons run later, when mGlobales.resultSet points at other rows or
                            // another query.
                            final String sPlaca = mGlobales.resultSet.getObject("placa").toString();
                            final String sTasaUso = mGlobales.resultSet.getObject("tasa").toString();
                            final String sCajaTasaUso = mGlobales.resultSet.getObject("tacodcaj").toString();
                            LayoutInflater inflater = LayoutInflater.from(context);
                            TableRow row = (TableRow)inflater.inflate(R.layout.activity_fila_tasas, null);
                            Button lTasa =(Button) row.findViewById(R.id.lTasa);
                            lTasa.setText(mGlobales.resultSet.getObject("tasa").toString());

                            final String sTasa = mGlobales.resultSet.getObject("tasa").toString();
                            final String sCaja = mGlobales.resultSet.getObject("tacodcaj").toString();
                            // The tasa button opens the perimeter form with TipoImagen CONSULTA
                            // and a filter on the tasa and its caja.
                            lTasa.setOnClickListener(new View.OnClickListener(){
                                public void onClick(View v){
                                    mGlobales.TipoImagen= "CONSULTA";
                                    sCriterioVerTar =" and tacodtas = '"+sTasa+"' and tacodcaj ='"+sCaja+"' ";
                                    TraePerisferico().show();
                                }
                            });
                            ((TextView) row.findViewById(R.id.lFecha)).setText(mGlobales.resultSet.getObject("fecha").toString() +" "+ mGlobales.resultSet.getObject("hora").toString() );
                            ((TextView) row.findViewById(R.id.lEmpresa)).setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            ((TextView) row.findViewById(R.id.lPlaca)).setText(mGlobales.resultSet.getObject("placa").toString());
                            ((TextView) row.findViewById(R.id.lRuta)).setText(mGlobales.resultSet.getObject("ruta").toString()+"   ("+mGlobales.resultSet.getObject("pasajeros").toString()+" Pj)");

                            Button btnGuardar = (Button)row.findViewById(R.id.btn_aceptar);
                            // TipoImagen "TO" with a full WHERE on the plate makes TraeTarjeta
                            // show the vehicle's photo from tavehicu.
                            btnGuardar.setOnClickListener(new View.OnClickListener(){
                                public void onClick(View v){
                                    mGlobales.TipoImagen= "TO";
                                    sCriterioVerTar =" where veplaveh = '"+sPlaca+"' ";
                                    TraeTarjeta().show();
                                }
                            });

                            Button btnPlanilla = (Button)row.findViewById(R.id.btn_cancel);
                            // "PL" with a WHERE on the tasa and caja makes TraeTarjeta read the
                            // support image from tasoportetasa.
                            btnPlanilla.setOnClickListener(new View.OnClickListener(){
                                public void onClick(View v){
                                    mGlobales.TipoImagen= "PL";
                                    sCriterioVerTar ="WHERE socodtas ='"+sTasaUso+"' AND socodcaj ='"+sCajaTasaUso+"' ";
                                    TraeTarjeta().show();
                                }
                            });

                            Button btn_Alcoho = (Button)row.findViewById(R.id.btn_Alcoho);
                            // The alcohol dialog takes an " and " fragment, because its query
                            // already has a WHERE clause.
                            btn_Alcoho.setOnClickListener(new View.OnClickListener(){
                                public void onClick(View v){
                                    mGlobales.TipoImagen= "PL";
                                    sCriterioVerTar =" and prtasusu ='"+sTasaUso+"' AND prplaveh ='"+sPlaca+"' ";
                                    TraeAlcohol().show();
                                }
                            });
                            table.addView(row);

                        }
                    } else
                    {Toast.makeText(Operativo.this, "Error en Consulta o Conexión",Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex)
                {Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        return  alertDialog;
    }




//**********************************************************************
                        //Monitoreo
//**********************************************************************

    public AlertDialog Monitoreo() {
        // Initialize a new instance of AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Builds the monitor of open entries. It lists every taregistro row still in state 'A',
        // with the time since entry and the minutes left, optionally filtered by plate or internal
        // number.
        View v= getLayoutInflater().inflate(R.layout.activity_fmonitoreo,null);
        final Button btnCancel = v.findViewById(R.id.btn_cancel);
        final Button btn_cargar = v.findViewById(R.id.btn_cargar);
        final EditText tPlaca = (EditText) v.findViewById(R.id.tBuscaPlaca);
        // Assigns the shared table field, the same one ConsultaTasa uses. The load button below
        // fills whichever table the field points at.
        table=(TableLayout)v.findViewById(R.id.tableLayout);

        // Set the custom layout as alert dialog view
        builder.setView(v);
        // Get the alert dialog instance
        final AlertDialog  alertDialog = builder.create();

        tPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_cargar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto=mGlobales.puerto;
                String ip= mGlobales.Ip;
                String baseDatos = mGlobales.bd;


                int childCount = table.getChildCount();
                if (childCount > 0) {
                    table.removeViews(0, childCount);
                }
                String sCriterio="";
                if (tPlaca.length()>0)
                {
                    // The plate must match exactly, while the internal number matches anywhere in
                    // recodveh, so 12 also finds 120 and 312.
                    sCriterio=sCriterio+ " and (replaveh ='"+escaparSql(tPlaca.getText())+"' or recodveh like '%"+escaparSql(tPlaca.getText())+"%') ";
                }

                // Tiempo is now minus the entry date and time, as HH:MM:SS. Min. Resta is the
                // entry type's titiempo minus the whole elapsed minutes: titiempo 30 with 00:45:10
                // elapsed gives 2710 s DIV 60 = 45, so -15. Rows sort by that value ascending,
                // most overdue first. With no tatiping row, titiempo counts as 0.
                String Sql ="select refecreg as Fecha," +
                        "rehorreg as Hora, time_format(timediff(now(),concat(CAST(refecreg AS CHAR), ' ',CAST(rehorreg AS CHAR))), '%H:%i:%s') as Tiempo," +
                        " ifnull((SELECT titiempo FROM  tatiping WHERE ticodtin= retipreg),0) - (TIME_TO_SEC(TIME_FORMAT(TIMEDIFF(NOW(),CONCAT(CAST(refecreg AS CHAR), ' ',CAST(rehorreg AS CHAR))), '%H:%i:%s'))DIV 60)" +
                        " as 'Min. Resta', rehorpro as 'H. Program.',replaveh as Placa,recodveh as Interno,retipreg AS 'T.I.',ifnull((select emnomcor from taempresa,tavehicu where veplaveh = replaveh and vecodemp = emcodemp limit 1),'PARTICULAR') as EmpresaNob,runomrut " +

                        "from taregistro,taruta,taciudad where recodrut = rucodrut and reciuori = cicodciu  and reestreg ='A' "+sCriterio+" " +
                        "order by ifnull((SELECT titiempo FROM  tatiping WHERE ticodtin= retipreg),0) - (TIME_TO_SEC(TIME_FORMAT(TIMEDIFF(NOW(),CONCAT(CAST(refecreg AS CHAR), ' ',CAST(rehorreg AS CHAR))), '%H:%i:%s'))DIV 60) ";

                try {
                    String[] datos = {ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta= new DbConsulta().execute(datos).get();
                    if(Respuesta) {

                        // One row per open entry. An empty result shows no toast and just leaves
                        // the table empty.
                        while (mGlobales.resultSet.next()){

                            LayoutInflater inflater = LayoutInflater.from(context);
                            TableRow row = (TableRow)inflater.inflate(R.layout.activity_fila_monitoreo, null);

                            ((TextView) row.findViewById(R.id.lTasa)).setText(mGlobales.resultSet.getObject("Tiempo").toString());
                            ((TextView) row.findViewById(R.id.lFecha)).setText(mGlobales.resultSet.getObject("Fecha").toString() +" "+ mGlobales.resultSet.getObject("Hora").toString() );
                            ((TextView) row.findViewById(R.id.lEmpresa)).setText(mGlobales.resultSet.getObject("EmpresaNob").toString());
                            ((TextView) row.findViewById(R.id.lPlaca)).setText(mGlobales.resultSet.getObject("Placa").toString()+"-"+mGlobales.resultSet.getObject("Interno").toString());
                            ((TextView) row.findViewById(R.id.lRuta)).setText(mGlobales.resultSet.getObject("runomrut").toString()+"   ("+mGlobales.resultSet.getObject("T.I.").toString()+")");
                            table.addView(row);

                        }
                    } else
                    {Toast.makeText(Operativo.this, "Error en Consulta o Conexión",Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex)
                {Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG).show();
                }

            }

        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        return  alertDialog;
    }

    /**
     * Shows one stored image. TipoImagen "TO" reads the vehicle's vefottar from tavehicu, and any
     * other value reads soarcsop from tasoportetasa in the sitt_soporte database. The image is
     * fetched as Base64 text through TO_BASE64, then decoded into a bitmap. sCriterioVerTar must
     * be a full WHERE clause.
     */
    public AlertDialog TraeTarjeta() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set up the input
        View v = getLayoutInflater().inflate(R.layout.activity_fver_tarjeta, null);

        Button btnCancel= (Button) v.findViewById(R.id.btn_cancel);
        ImageView image=(ImageView) v.findViewById(R.id.ImgLogo);

        builder.setView(v);
        final AlertDialog alertDialog = builder.create();

        String user = mGlobales.login;
        String password = mGlobales.password;
        String puerto = mGlobales.puerto;
        String ip = mGlobales.Ip;
        String baseDatos = mGlobales.bd;
        String StrSql ;

        if (mGlobales.TipoImagen.equals("TO")) {
            StrSql = "SELECT vecodveh,veplaveh,TO_BASE64(vefottar) as foto FROM tavehicu " + sCriterioVerTar + " ";
        }else {
            StrSql = "SELECT TO_BASE64(soarcsop) as foto FROM sitt_soporte.tasoportetasa  " + sCriterioVerTar + " ";
        }

        System.out.println(StrSql);


        try {
            String[] datos = new String[]{ip, puerto, baseDatos, user, password, StrSql};
            boolean Respuesta = new DbConsulta().execute(datos).get();

            if (Respuesta == true) {

                if (mGlobales.resultSet.next()) {
                    try {
                        // Only the first row is shown. A decoding error is only printed, and the
                        // image view keeps what the layout set.
                        byte[] byteData = Base64.decode(mGlobales.resultSet.getObject("foto").toString(), Base64.DEFAULT);
                        Bitmap photo = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
                        image.setImageBitmap(photo);

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            } else {
                Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }



        // Set up the buttons
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

        return alertDialog;

    }

    /**
     * Builds the perimeter control form. With TipoImagen CONSULTA it loads a closed tasa and its
     * detail. Otherwise it loads only the vehicle and company for a plate, with blanks and zeros
     * elsewhere. Saving inserts a prregistro row with the location from mGlobales.sUbicacion, an
     * optional transgression and an optional second agent, then logs it.
     */
    public AlertDialog TraePerisferico() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set up the input
        View v = getLayoutInflater().inflate(R.layout.activity_fperifericos, null);
        final Button btn_fire=(Button) v.findViewById(R.id.btn_fire);
        final Button btnCancel= (Button) v.findViewById(R.id.btn_cancel);

        final EditText txtCedular = (EditText)v.findViewById(R.id.txtCedular);
        EditText tPlaca = (EditText)v.findViewById(R.id.tPlaca);
        EditText tTasa = (EditText)v.findViewById(R.id.tTasa);
        EditText tCaja = (EditText)v.findViewById(R.id.tCaja);
        EditText tFecha = (EditText)v.findViewById(R.id.tFecha);
        EditText tHora = (EditText)v.findViewById(R.id.tHora);
        EditText tEmpresa = (EditText)v.findViewById(R.id.tEmpresa);

        EditText tObserva = (EditText)v.findViewById(R.id.tObserva);
        EditText tRuta = (EditText)v.findViewById(R.id.tRuta);
        EditText tConductor= (EditText)v.findViewById(R.id.tConductor);
        EditText tOperario= (EditText)v.findViewById(R.id.tOperario);
        EditText Talcohol= (EditText)v.findViewById(R.id.Talcohol);
        EditText Ttransgre= (EditText)v.findViewById(R.id.Ttransgre);

        Spinner sConcepto=(Spinner)v.findViewById(R.id.sConcepto);

         final CheckBox sChebox=(CheckBox)v.findViewById(R.id.checkBox);
          final Spinner sAgente=(Spinner)v.findViewById(R.id.sAgente);



        // The second agent is off by default. The box enables the list, and only a checked box
        // makes the save look the agent up.
        sChebox.setChecked(false);
        sAgente.setEnabled(false);


        sChebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (sChebox.isChecked()){
                    sAgente.setEnabled(true);
                }else{
                     sAgente.setEnabled(false);
                }

            }
        });

        ////Segundo Agente
        ///////////////////

        String Sql="select usnomusu from seusuario,segrumodusu where uscodusu = sgcodusu and sgcodgru ='" + mGlobales.sGDT + "'";
        // Lists the agents of group mGlobales.sGDT and preselects the second agent kept from the
        // last save, so repeated controls start with the same partner.
        mGlobales.db.CargaCombo(context,sAgente,Sql,"usnomusu");
        int sPosicion=cDatos.obtenerPosicionItem(sAgente,mGlobales.sSegundoAgente);
        sAgente.setSelection(sPosicion);


        // Most fields are display only. The cédula, the caja, the observation and the
        // transgression number stay editable.
        tTasa.setEnabled(false);
        tFecha.setEnabled(false);
        tHora.setEnabled(false);
        tEmpresa.setEnabled(false);
        tRuta.setEnabled(false);
        tConductor.setEnabled(false);
        tOperario.setEnabled(false);
        Talcohol.setEnabled(false);
        tPlaca.setEnabled(false);

        builder.setView(v);
        final AlertDialog alertDialog = builder.create();


        String user = mGlobales.login;
        String password = mGlobales.password;
        String puerto = mGlobales.puerto;
        String ip = mGlobales.Ip;
        String baseDatos = mGlobales.bd;
        String StrSql ;



        Sql = "select concat(cccodcco,'-', ccnomcco) as ccnomcco from taconcepto";
        mGlobales.db.CargaCombo(context,sConcepto,Sql,"ccnomcco");

        if (mGlobales.TipoImagen.equals("CONSULTA")) {
            // Needs a matching row in every joined table, including the exit user and the driver.
            // A tasa missing any of these loads nothing and the form stays blank. The tasa code
            // comes back under the name prcodpru.
            StrSql = "SELECT CAST(tacodtas AS UNSIGNED)  as prcodpru,tafecsal,tahorsal, emnomcor,runomrut,usnomusu,tanumpru, concat(conomcon,' ',coapecon) as conducto,tacodcaj,dtplaveh,dtcodcon FROM tatasa,tadettas,taempresa,taruta,seusuario,taconduc where tacodtas = dtcodtas and tacodcaj = dtcodcaj and tacodemp = emcodemp and tacodrut = rucodrut and dtcodcon = cocodcon and taususal = uscodusu " + sCriterioVerTar + " ";

            System.out.println(StrSql);

            try
            {
                String[] datos = new String[]{ip, puerto, baseDatos, user, password,StrSql};
                boolean Respuesta = new DbConsulta().execute(datos).get();

                if (Respuesta == true)
                {

                    if (mGlobales.resultSet.next()) {
                        try {
                            txtCedular.setText(mGlobales.resultSet.getObject("dtcodcon").toString());
                            tPlaca.setText(mGlobales.resultSet.getObject("dtplaveh").toString());
                            tTasa.setText(mGlobales.resultSet.getObject("prcodpru").toString());
                            tCaja.setText(mGlobales.resultSet.getObject("tacodcaj").toString());
                            tFecha.setText(mGlobales.resultSet.getObject("tafecsal").toString());
                            tHora.setText(mGlobales.resultSet.getObject("tahorsal").toString());

                            tEmpresa.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            tRuta.setText(mGlobales.resultSet.getObject("runomrut").toString());
                            tConductor.setText(mGlobales.resultSet.getObject("conducto").toString());
                            tOperario.setText(mGlobales.resultSet.getObject("usnomusu").toString());
                            Talcohol.setText(mGlobales.resultSet.getObject("tanumpru").toString());

                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }

                }
                else
                {
                    Toast.makeText(this, "Error en Consulta" , Toast.LENGTH_LONG).show();
                }

            }catch(Exception ex){
                Toast.makeText(this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }else{
            // Returns the same column names as the tasa query, using constants, so the loading
            // code below is the same. The tasa shows 0 and the caja is empty.
            StrSql = "SELECT 0  as prcodpru,'' as tafecsal,'' as tahorsal, emnomcor,'' as runomrut,'' as usnomusu,0 as tanumpru, '' as conducto,'' as tacodcaj,veplaveh as dtplaveh,'' as dtcodcon FROM tavehicu,taempresa where vecodemp = emcodemp " + sCriterioVerTar + " ";

            System.out.println(StrSql);

            try {
                String[] datos = new String[]{ip, puerto, baseDatos, user, password, StrSql};
                boolean Respuesta = new DbConsulta().execute(datos).get();

                if (Respuesta == true) {

                    if (mGlobales.resultSet.next()) {
                        try {
                            txtCedular.setText(mGlobales.resultSet.getObject("dtcodcon").toString());
                            tPlaca.setText(mGlobales.resultSet.getObject("dtplaveh").toString());
                            tTasa.setText(mGlobales.resultSet.getObject("prcodpru").toString());
                            tCaja.setText(mGlobales.resultSet.getObject("tacodcaj").toString());
                            tFecha.setText(mGlobales.resultSet.getObject("tafecsal").toString());
                            tHora.setText(mGlobales.resultSet.getObject("tahorsal").toString());

                            tEmpresa.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            tRuta.setText(mGlobales.resultSet.getObject("runomrut").toString());
                            tConductor.setText(mGlobales.resultSet.getObject("conducto").toString());
                            tOperario.setText(mGlobales.resultSet.getObject("usnomusu").toString());
                            Talcohol.setText(mGlobales.resultSet.getObject("tanumpru").toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {
                Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }



        // Each change to a non-empty cédula looks up the driver's name. A miss or empty text
        // clears it.
        txtCedular.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtCedular.length() > 0){

                    String user = mGlobales.login;
                    String password = mGlobales.password;
                    String puerto = mGlobales.puerto;
                    String ip = mGlobales.Ip;
                    String baseDatos = mGlobales.bd;
                    String Sql = "select IFNULL(conomcon,'') AS conomcon,IFNULL(coapecon,'') AS coapecon from taconduc WHERE  cocodcon ='" + escaparSql(txtCedular.getText()) + "' ";


                    try {
                        String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();

                        if (Respuesta == true) {

                            if (mGlobales.resultSet.next()) {
                                tConductor.setText(mGlobales.resultSet.getObject("conomcon").toString() + " " + mGlobales.resultSet.getObject("coapecon").toString());

                            }else{
                                tConductor.setText("");
                            }

                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    tConductor.setText("");
                }
            }
        });


        // Set up the buttons
        btn_fire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled at once so that repeated taps do not insert twice. Each early return
                // below re-enables it first.
                btn_fire.setEnabled(false);


                 ///////////////////////
                ///Obtengo
                ///////////////////////
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;

                String sCodCpt="";
                String sCodAge="";
                String Sql= "SELECT cccodcco FROM taconcepto WHERE concat(cccodcco,'-', ccnomcco) ='" +escaparSql(sConcepto.getSelectedItem().toString()) + "'";

                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta == true) {
                        if (mGlobales.resultSet.next()) {
                            sCodCpt =mGlobales.resultSet.getObject("cccodcco").toString();
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado el Concepto", Toast.LENGTH_LONG).show();
                            btn_fire.setEnabled(true);
                            sConcepto.requestFocus();
                            return ;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        btn_fire.setEnabled(true);
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    btn_fire.setEnabled(true);
                    return;
                }


                //////////////
                //////Segundo Usuario
                /////////////////////

                mGlobales.sSegundoAgente = "";
                if (sChebox.isChecked()){

                      Sql = "SELECT uscodusu,usnomusu FROM seusuario WHERE usnomusu ='" + escaparSql(sAgente.getSelectedItem().toString()) + "'";


                    try {
                        String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta == true) {
                            if (mGlobales.resultSet.next()) {
                                sCodAge  = mGlobales.resultSet.getObject("uscodusu").toString();
                                mGlobales.sSegundoAgente = mGlobales.resultSet.getObject("usnomusu").toString();
                            } else {
                                Toast.makeText(Operativo.this, "No se ha encontrado el Usuario", Toast.LENGTH_LONG).show();
                                btn_fire.setEnabled(true);
                                sAgente.requestFocus();
                                return;
                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta de Usuarios", Toast.LENGTH_LONG).show();
                            btn_fire.setEnabled(true);
                            return;
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        btn_fire.setEnabled(true);
                        return;
                    }
                }


                /// Obtengo la hora
                ////////////////////

                String fecha = "";
                String Hora ="";
                String id = Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);


                String SqlH = "SELECT CURRENT_TIMESTAMP ";
                try {
                    String[] datosH = new String[]{ip, puerto, baseDatos, user, password, SqlH};
                    boolean RespuestaH = new DbConsulta().execute(datosH).get();
                    if (RespuestaH == true) {
                        if (mGlobales.resultSet.next()) {
                            fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                            fecha = fecha.substring(0,fecha.length()-2);
                            Hora = fecha.substring(10,fecha.length());
                            System.out.println(fecha);
                            System.out.println(Hora);

                            // Here the date keeps hours and minutes in yyyy-MM-dd HH:mm form,
                            // because refecreg in prregistro stores both. Hora is kept separately
                            // for the audit row.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date dateOjb = dateFormat.parse(fecha);
                            fecha = dateFormat.format(dateOjb);

                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");

                            Date dateOjbH = dateFormatH.parse(Hora);
                            Hora = dateFormatH.format(dateOjbH);

                        }else{
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date date = new Date();
                            fecha = dateFormat.format(date);// metodo que le da formato
                            /////////////////////////////
                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateH = new Date();
                            Hora = dateFormatH.format(dateH);// metodo que le da formato

                        }
                    }else{
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        btn_fire.setEnabled(true);
                        return;
                    }
                }catch(Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    btn_fire.setEnabled(true);
                    return;
                }


                ////////////////////////////
                ////Fin
                /////////////////////


                if (Ttransgre.getText().toString().length() == 0){
                    sCodCpt = "";
                }

                 if (tPlaca.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this,  "No se ha Registrado Placa ", Toast.LENGTH_LONG).show();
                    btn_fire.setEnabled(true);
                    return;
                }

                if (txtCedular.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this,  "No se ha Registrado Cédula ", Toast.LENGTH_LONG).show();
                    btn_fire.setEnabled(true);
                    return;
                }

                // The tasa and caja come from the form, which holds 0 and empty text when the form
                // was built for a plate alone. The location comes from mGlobales.sUbicacion.
                // resegusu holds the second agent's code, or empty text when the box was
                // unchecked.
                String Sql2="INSERT INTO prregistro"+
                        "            (refecreg,"+
                        "             recodtas,"+
                        "             recodcaj,"+
                        "             recodlug,"+
                        "             renumtra,"+
                        "             recodinf,"+
                        "             recodusu,"+
                        "             recodequ,"+
                        "             reobsreg,"+
                        "replaveh,recodcon,resegusu)"+
                        "VALUES ('"+fecha+"',"+
                        "        '"+escaparSql(tTasa.getText())+"',"+
                        "        '"+escaparSql(tCaja.getText())+"',"+
                        "        '"+escaparSql(mGlobales.sUbicacion)+"',"+
                        "        '"+escaparSql(Ttransgre.getText())+"',"+
                        "        '"+escaparSql(sCodCpt)+"',"+
                        "        '"+escaparSql(mGlobales.sUsuarioSys)+"',"+
                        "        '"+escaparSql(id)+"',"+
                        "        '"+escaparSql(tObserva.getText())+"','"+ escaparSql(tPlaca.getText()) +"','"+escaparSql(txtCedular.getText())+"','"+escaparSql(sCodAge)+"');";


                System.out.println(Sql2);

                try
                {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password,Sql2};
                    boolean Respuesta = new DbIntertar().execute(datos).get();

                    if (Respuesta==true)
                    {
                        ///REGISTRO TRAZA
                        ///////////////
                        String StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)" +
                                "values('" + escaparSql(mGlobales.sUsuarioSys)+ "','" + fecha + "','" + Hora + "','OPERATIVO','REGISTRAR','SE REGISTRO EL CONTROL PERIMETRAL DE LA TASA " + escaparSql(tTasa.getText()) + " ','CONTROL DE PERIMETRAL','" + escaparSql(id) + "')";

                        try {
                            String[] datos1 = new String[]{ip, puerto, baseDatos, user, password, StrSql};
                            boolean Respuesta1 = new DbIntertar().execute(datos1).get();
                            if (!Respuesta1) {
                                Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (Exception ex) {
                            Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        ////////////////
                         ///Fin Traza
                        /////////////////
                         alertDialog.dismiss();

                    }
                    else
                    {
                        Toast.makeText(Operativo.this, "Error en Consulta" , Toast.LENGTH_LONG).show();
                        btn_fire.setEnabled(true);
                    }



                }catch(Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    btn_fire.setEnabled(true);
                }







            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });
        return alertDialog;

    }

    /**
     * Shows one alcohol test from taprueba with its company, route, operator and driver, chosen by
     * the " and " fragment in sCriterioVerTar. All fields are read only. A test missing any joined
     * row is not found, and the form stays blank.
     */
    public AlertDialog TraeAlcohol() {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View v=getLayoutInflater().inflate(R.layout.activity_fver_prueba,null);
        Button btnCancel=v.findViewById(R.id.btn_cancel);

        EditText tPrueba=v.findViewById(R.id.tPrueba);
        EditText tFecha=v.findViewById(R.id.tFecha);
        EditText tHora=v.findViewById(R.id.tHora);
        EditText tEmpresa =v.findViewById(R.id.tEmpresa);
        EditText tRuta =v.findViewById(R.id.tRuta);
        EditText tConductor =v.findViewById(R.id.tConductor);
        EditText tOperario =v.findViewById(R.id.tOperario);
        EditText tResultado =v.findViewById(R.id.tResultado);
        EditText tSerial =v.findViewById(R.id.tSerial);

        tPrueba.setEnabled(false);
        tFecha.setEnabled(false);
        tHora.setEnabled(false);
        tEmpresa.setEnabled(false);
        tRuta.setEnabled(false);
        tConductor.setEnabled(false);
        tOperario.setEnabled(false);
        tResultado.setEnabled(false);
        tSerial.setEnabled(false);

        builder.setView(v);
        AlertDialog alertDialog=builder.create();

        String user = mGlobales.login;
        String password = mGlobales.password;
        String puerto = mGlobales.puerto;
        String ip = mGlobales.Ip;
        String baseDatos =mGlobales.bd;
        String StrSql=  "SELECT CAST(prcodpru AS UNSIGNED)  as prcodpru,prfecpru,prhorpru, emnomcor,runomrut,usnomusu,prgrapru,prdispru, concat(conomcon,' ',coapecon) as conducto "+
                        "FROM taprueba,taempresa,taruta,seusuario,taconduc "+
                        "where prcodemp = emcodemp and prcodrut = rucodrut and prcodcon = cocodcon and prcodusu = uscodusu "+sCriterioVerTar+" ";

        System.out.println(StrSql);
        try {
            String[] datos = new String[]{ip, puerto, baseDatos,user,password,StrSql};
            DbConsulta dbc = new DbConsulta();
            boolean Respuesta = dbc.execute(datos).get();

            if (Respuesta==true) {
                if (mGlobales.resultSet.next()) {
                    try {
                        tPrueba.setText(mGlobales.resultSet.getObject("prcodpru").toString());
                        tFecha.setText(mGlobales.resultSet.getObject("prfecpru").toString());
                        tHora.setText(mGlobales.resultSet.getObject("prhorpru").toString());
                        tEmpresa.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                        tRuta.setText(mGlobales.resultSet.getObject("runomrut").toString());
                        tConductor.setText(mGlobales.resultSet.getObject("conducto").toString());
                        tOperario.setText(mGlobales.resultSet.getObject("usnomusu").toString());
                        tResultado.setText(mGlobales.resultSet.getObject("prgrapru").toString());
                        tSerial.setText(mGlobales.resultSet.getObject("prdispru").toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }else {
                Toast toast = Toast.makeText(this,"Error en Consulta",Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (Exception ex) {
            Toast toast = Toast.makeText(this,"Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG);
            toast.show();
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * Sets each menu button from the user's sepermis rows. All nine buttons start disabled with
     * the disabled text color. Each of the nine panel codes whose pevizper is "1" then enables its
     * button with the enabled color. Panels with no row stay disabled, and so does every button
     * when the query fails.
     */
    public void Seguridad(){
        String user = mGlobales.login;
        String password = mGlobales.password;
        String puerto = mGlobales.puerto;
        String ip = mGlobales.Ip;
        String baseDatos =mGlobales.bd;

        btnAcceso.setEnabled(false);
        btnAcceso.setTextColor(Color.parseColor("#9E9E9E"));
        btnSalida.setEnabled(false);
        btnSalida.setTextColor(Color.parseColor("#9E9E9E"));
        btnTransgre.setEnabled(false);
        btnTransgre.setTextColor(Color.parseColor("#9E9E9E"));
        btnAutomo.setEnabled(false);
        btnAutomo.setTextColor(Color.parseColor("#9E9E9E"));
        btnConductor.setEnabled(false);
        btnConductor.setTextColor(Color.parseColor("#9E9E9E"));
        btnMonitoreo.setEnabled(false);
        btnMonitoreo.setTextColor(Color.parseColor("#9E9E9E"));
        btnAnular.setEnabled(false);
        btnAnular.setTextColor(Color.parseColor("#9E9E9E"));
        btnDiasAnt.setEnabled(false);
        btnDiasAnt.setTextColor(Color.parseColor("#9E9E9E"));
        btnConsuTas.setEnabled(false);
        btnConsuTas.setTextColor(Color.parseColor("#9E9E9E"));

        String Sql =  "select pevizper,pecodpan from sepermis where pecodusu ='" + escaparSql(mGlobales.sUsuarioSys) + "' AND pecodpan in('Facceso','Fsalida','Fcomparendos','FlisTasas','Fautomotor','Fconductor','Fanulatas','Fmonitoreo','Fsalidasman')";

        try {
            String[] datos = new String[]{ip, puerto, baseDatos,user,password, Sql};
            DbConsulta dbc = new DbConsulta();
            boolean Respuesta = dbc.execute(datos).get();
            if (Respuesta==true) {
                // Rows are handled in the order they arrive, so if a panel had more than one row,
                // the last one decides its button.
                while (mGlobales.resultSet.next()) {
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Facceso")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnAcceso.setEnabled(true);
                            btnAcceso.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnAcceso.setEnabled(false);
                            btnAcceso.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fsalida")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnSalida.setEnabled(true);
                            btnSalida.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnSalida.setEnabled(false);
                            btnSalida.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fmonitoreo")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnMonitoreo.setEnabled(true);
                            btnMonitoreo.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnMonitoreo.setEnabled(false);
                            btnMonitoreo.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fcomparendos")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnTransgre.setEnabled(true);
                            btnTransgre.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnTransgre.setEnabled(false);
                            btnTransgre.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fautomotor")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnAutomo.setEnabled(true);
                            btnAutomo.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnAutomo.setEnabled(false);
                            btnAutomo.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fconductor")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnConductor.setEnabled(true);
                            btnConductor.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnConductor.setEnabled(false);
                            btnConductor.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fanulatas")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnAnular.setEnabled(true);
                            btnAnular.setTextColor(Color.parseColor("#08264c"));

                        }else {
                            btnAnular.setEnabled(false);
                            btnAnular.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("FlisTasas")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnConsuTas.setEnabled(true);
                            btnConsuTas.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnConsuTas.setEnabled(false);
                            btnConsuTas.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fsalidasman")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnDiasAnt.setEnabled(true);
                            btnDiasAnt.setTextColor(Color.parseColor("#08264c"));

                        }else {
                            btnDiasAnt.setEnabled(false);
                            btnDiasAnt.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                }
            }else {
                Toast toast = Toast.makeText(this,"Error en Consulta",Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (Exception ex) {
            Toast toast = Toast.makeText(this,"Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * Pads a date or time part to two digits: 0 to 9 get a leading zero, so 7 becomes 07, and
     * larger values such as 12 are used as they are.
     */
    private String twoDigits(int n) {
        if(n<=9){
            return "0"+n;
        }else{
            return String.valueOf(n);
        }
    }
}
