package com.brivoto.sittplus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;

import androidx.appcompat.app.AppCompatActivity;

public class Operativo extends AppCompatActivity {
	
	Operativo context = this;
	//Declaramos los Botones
	Button btnAcceso, btnSalida, btnTransgre, btnAutomo, btnConductor, btnMonitoreo, btnAnular, btnConsuTas, btnDiasAnt;

	//Declaramos Variables
	String sCriterioVerTar;
	TableLayout table;
	
	impresion imp = new impresion();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or each lookup returns null
		// and the listener setup fails with a NullPointerException.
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

		// Runs after every button field is assigned and before any listener is attached, so it
		// sees all buttons already bound.
		Seguridad();
		
		btnAcceso.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click calls RegistrarAcceso() again and shows what it returns; the other
				// buttons below follow the same pattern.
				RegistrarAcceso().show();
			}
		});
		
		btnSalida.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				RegistrarSalida().show();
			}
		});
		
		btnTransgre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				RegistrarTransgre().show();
			}
		});

		
		btnAutomo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrarAutomotor().show();
			}
		});
		
		btnConductor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegistrarConductor().show();
			}
		});

		btnMonitoreo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				Monitoreo().show();
			}
		});
		
		btnAnular.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnulaTasa().show();
			}
		});
		
		btnConsuTas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConsultaTasa().show();
			}
		});
		
	}
}
