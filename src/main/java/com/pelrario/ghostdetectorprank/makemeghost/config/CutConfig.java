package com.pelrario.ghostdetectorprank.makemeghost.config;

import android.os.Environment;

import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.makemeghost.cutimage.CutImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Class to maintain the configurations for cut images: drawable image uris,
 * directory of cut images, background ids, item sizes and crop regions
 * 
 */
public class CutConfig {

	// image drawable urls, to show image from drawable use drawable:// before
	// id, to show image from asset use assets://, to show image from server
	// use http:// and to show image from local storage use file://
	public static String[] drawableUrls = {
			"drawable://2130837881",
			"drawable://2130837882",
			"drawable://2130837883",
			"drawable://2130837884" };
	//directory of cut images
	public static final String cutDirectory = Environment.getExternalStorageDirectory()+File.separator+"examplevendor"+File.separator+"PhotoCutPaste"+File.separator+"Cut";
	//cut images list to show in horizontal layout
	public static ArrayList<CutImageItem> cutImages = new ArrayList<CutImageItem>();
	//background images ids of scare backgrounds
	public static Integer backgroundIds[] = { R.drawable.scarybackground_1,
			R.drawable.scarybackground_2, R.drawable.scarybackground_3,
			R.drawable.scarybackground_4 };

	// sizes of the items, each entry holds one size array of width, height
	// and two further values
	public static float[][][] imageSizes = {
			{
			{ 406, 640, 0, 0 }, },
			{
			{ 374, 780, 0, 0 }, },
			{
			{ 346, 680, 0, 0 }, },
			{
			{ 344, 680, 0, 0 }, },
			{
			{ 244, 300, 0, 0 }, },
			{
			{ 236, 300, 0, 0 }, },
			{
			{ 278, 446, 0, 0 }, },
			{
			{ 290, 270, 0, 0 }, }, };

	// crop regions of the items, each cropped region contains four corner
	// points (4 float arrays of x and y)
	public static float[][][][] cropRegions = {
			{ { { 212, 396 }, { 602, 396 }, { 602, 886 }, { 212, 886 } } },
			{ { { 132, 546 }, { 620, 546 }, { 620, 1048 }, { 132, 1048 } } },
			{ { { 76, 520 }, { 646, 520 }, { 646, 874 }, { 76, 874 } } },
			{ { { 76, 524 }, { 646, 524 }, { 646, 868 }, { 76, 868 } } },
			{ { { 9, 34 }, { 472, 34 }, { 472, 628 }, { 9, 628 } } },
			{ { { 54, 80 }, { 420, 80 }, { 420, 516 }, { 54, 516 } } },
			{ { { 132, 134 }, { 476, 134 }, { 476, 744 }, { 132, 744 } } },
			{ { { 110, 130 }, { 460, 130 }, { 460, 432 }, { 110, 432 } } } };
}
