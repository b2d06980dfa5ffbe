package com.cydadex.quiz.commons.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.cydadex.log.L;
import com.cydadex.quiz.commons.listeners.CameraCaptureResponses;
import com.cydadex.quiz.commons.listeners.VideoRecordingListener;
import com.cydadex.quiz.commons.utils.AppFileUtils;
import com.cydadex.quiz.commons.utils.MediaConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Camera2 controller of the exam: shows the camera preview on an AutoFitTextureView (front camera first),
 * takes pictures into the quiz image cache and records a short video into the quiz video cache.
 * Callbacks are delivered on the main thread.
 */
public class CameraControllerV2WithPreview {

    private Activity activity;
    private AutoFitTextureView textureView;
    private CameraCaptureResponses cameraCaptureResponses;
    private VideoRecordingListener videoRecordingListener;

    private CameraManager cameraManager;
    private boolean isFrontCamera = true;
    private int sensorOrientation;
    private Size previewSize;
    private Size videoSize;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    private MediaRecorder mediaRecorder;
    private boolean isRecording = false;
    private CountDownTimer recordingTimer;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    public CameraControllerV2WithPreview(Activity activity, AutoFitTextureView textureView,
                                         CameraCaptureResponses cameraCaptureResponses) {
        this.activity = activity;
        this.textureView = textureView;
        this.cameraCaptureResponses = cameraCaptureResponses;
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        if (textureView.isAvailable()) {
            openCamera();
        }
    }

    public void setVideoRecordingListener(VideoRecordingListener videoRecordingListener) {
        this.videoRecordingListener = videoRecordingListener;
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            startPreview();
            activity.runOnUiThread(() -> cameraCaptureResponses.onCameraOpen());
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            L.e("Camera error : " + error);
            camera.close();
            cameraDevice = null;
        }
    };

    private void openCamera() {
        startBackgroundThread();
        try {
            String cameraId = findCamera(isFrontCamera ? CameraCharacteristics.LENS_FACING_FRONT
                    : CameraCharacteristics.LENS_FACING_BACK);
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            videoSize = chooseSize(map.getOutputSizes(MediaRecorder.class), 720);
            previewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class), 1280);
            Size jpegSize = chooseSize(map.getOutputSizes(ImageFormat.JPEG), 1280);

            imageReader = ImageReader.newInstance(jpegSize.getWidth(), jpegSize.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(this::saveImage, backgroundHandler);

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            } else {
                textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
            }
            cameraManager.openCamera(cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            L.e("Camera open failed : " + e.getMessage());
        }
    }

    public void closeCamera() {
        stopRecordingTimer();
        closeSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            isRecording = false;
        }
        stopBackgroundThread();
        cameraCaptureResponses.onCameraClose();
    }

    public void switchCamera() {
        closeCamera();
        isFrontCamera = !isFrontCamera;
        openCamera();
    }

    public void takePicture() {
        if (cameraDevice == null || captureSession == null || isRecording) {
            return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            builder.set(CaptureRequest.JPEG_ORIENTATION, getOrientation());
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            L.e("Take picture failed : " + e.getMessage());
        } catch (IllegalStateException e) {
            cameraCaptureResponses.onCameraIllegalStateException();
        }
    }

    public void startRecordingVideo() {
        if (cameraDevice == null) {
            return;
        }
        try {
            closeSession();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(new File(AppFileUtils.getVideoCacheDIR(activity),
                    System.currentTimeMillis() + ".mp4").getAbsolutePath());
            mediaRecorder.setVideoEncodingBitRate(1000000);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOrientationHint(getOrientation());
            mediaRecorder.prepare();

            Surface previewSurface = previewSurface();
            Surface recorderSurface = mediaRecorder.getSurface();
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            builder.addTarget(previewSurface);
            builder.addTarget(recorderSurface);
            createSession(Arrays.asList(previewSurface, recorderSurface), builder, () -> {
                mediaRecorder.start();
                isRecording = true;
                videoRecordingListener.onVideoRecordingStart();
                recordingTimer = new CountDownTimer(MediaConfig.VideoConfig.VIDEO_RECODING_TIME * 1000L, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        videoRecordingListener.recordingProgress(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        stopRecordingVideo();
                    }
                }.start();
            });
        } catch (IOException | CameraAccessException e) {
            L.e("Video recording failed : " + e.getMessage());
        }
    }

    public void stopRecordingVideo() {
        if (!isRecording) {
            return;
        }
        stopRecordingTimer();
        isRecording = false;
        closeSession();
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            L.e("Video recording stop failed : " + e.getMessage());
        }
        mediaRecorder.release();
        mediaRecorder = null;
        videoRecordingListener.onVideoRecordingStop();
        startPreview();
    }

    public void stopRecordingTimer() {
        if (recordingTimer != null) {
            recordingTimer.cancel();
        }
    }

    private void startPreview() {
        try {
            closeSession();
            Surface previewSurface = previewSurface();
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(previewSurface);
            createSession(Arrays.asList(previewSurface, imageReader.getSurface()), builder, null);
        } catch (CameraAccessException e) {
            L.e("Camera preview failed : " + e.getMessage());
        }
    }

    private Surface previewSurface() {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        return new Surface(texture);
    }

    // Opens a capture session on the surfaces, repeats the request on it, then runs onReady on the main thread
    private void createSession(List<Surface> surfaces, CaptureRequest.Builder builder, Runnable onReady)
            throws CameraAccessException {
        cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                if (cameraDevice == null) {
                    return;
                }
                captureSession = session;
                try {
                    builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                    session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                    if (onReady != null) {
                        activity.runOnUiThread(onReady);
                    }
                } catch (CameraAccessException e) {
                    L.e("Camera session failed : " + e.getMessage());
                } catch (IllegalStateException e) {
                    activity.runOnUiThread(() -> cameraCaptureResponses.onCameraIllegalStateException());
                }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                L.e("Camera session configuration failed");
            }
        }, backgroundHandler);
    }

    private void closeSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    private void saveImage(ImageReader reader) {
        File file = new File(AppFileUtils.getImageCacheDIR(activity), System.currentTimeMillis() + ".jpg");
        try (Image image = reader.acquireNextImage(); FileOutputStream output = new FileOutputStream(file)) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            output.write(bytes);
        } catch (IOException e) {
            L.e("Image save failed : " + e.getMessage());
            return;
        }
        activity.runOnUiThread(() -> cameraCaptureResponses.onImageCapture(file.getAbsolutePath()));
    }

    // Rotation of the picture/video for the sensor and the current display rotation
    private int getOrientation() {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int deviceOrientation = (360 - rotation * 90) % 360;
        if (isFrontCamera) {
            deviceOrientation = -deviceOrientation;
        }
        return (sensorOrientation + deviceOrientation + 360) % 360;
    }

    private String findCamera(int lensFacing) throws CameraAccessException {
        String[] cameraIds = cameraManager.getCameraIdList();
        for (String id : cameraIds) {
            Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == lensFacing) {
                return id;
            }
        }
        return cameraIds[0];
    }

    // Largest 4:3 size not wider than maxWidth
    private static Size chooseSize(Size[] choices, int maxWidth) {
        Size best = null;
        for (Size size : choices) {
            if (size.getWidth() * 3 == size.getHeight() * 4 && size.getWidth() <= maxWidth
                    && (best == null || size.getWidth() > best.getWidth())) {
                best = size;
            }
        }
        return best != null ? best : choices[choices.length - 1];
    }

    private void startBackgroundThread() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("CameraBackground");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    private void stopBackgroundThread() {
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            backgroundThread = null;
            backgroundHandler = null;
        }
    }
}
